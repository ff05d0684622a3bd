/*
 * Shows a menu of health-information topics and opens a matching screen for each tapped row.
 * onCreate tints the action bar with a color read from a string resource, fills the list from a
 * string-array resource through a plain text adapter, and installs a click listener that maps row
 * position to an activity. The order of items in that array must match the switch cases, since
 * only the position decides where a tap goes.
 */
package com.jalmeren.jalmeren.banglalink;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalmeren.jalmeren.activities.calculations.CalculationsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.conditions.LoggedOffConditionsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchActivity;
import com.jalmeren.jalmeren.activities.loggedoff.healthyliving.HealthyLivingActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionCheckerActivity;
import com.jalmeren.jalmeren.activities.loggedoff.procedures.LoggedOffProceduresActivity;
import com.jalmeren.jalmeren.activities.loggedoff.procedures.LoggedOffProceduresDischargeActivity;
import com.jalmeren.jalmeren.activities.news.NewsActivity;
import com.jalmeren.jalmeren.activities.videos.VideoCategoriesActivity;
import com.jalmeren.jalmeren.harvard.R;

public class HealthInformation extends Activity {

	private ListView listView;
	private String[] lvHealthInformationNames;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_information);
		
		ActionBar actionBar = getActionBar();
		Color actionbarColor = new Color();
		// The string resource must be a color Color.parseColor accepts, such as "#RRGGBB";
		// otherwise it throws IllegalArgumentException and the screen fails to open.
		int current_oem_menu_color = Color.parseColor(getResources().getString(R.string.current_oem_menu_color));
		actionBar.setBackgroundDrawable(new ColorDrawable(current_oem_menu_color));
		
		listView = (ListView) findViewById(R.id.list_view);

		lvHealthInformationNames = getResources().getStringArray(R.array.health_information_lv_items);
		String[] lv = lvHealthInformationNames;
		// simple_list_item_1 with text1 shows each array string as a single line of text.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, lv);
		listView.setAdapter(adapter);
		
		// Each tap starts the target activity on top of this one, which stays on the back stack.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is the zero-based row index: the fifth row, position 4, opens drug
				// search. Rows from position 9 on match no case and do nothing.
				switch(position) {
					case 0: 
						Intent loggedOffConditionsIntent = new Intent(HealthInformation.this, LoggedOffConditionsActivity.class);
						startActivity(loggedOffConditionsIntent);
						break;
					case 1: 
						Intent loggedOffProceduresIntent = new Intent(HealthInformation.this, LoggedOffProceduresActivity.class);
						startActivity(loggedOffProceduresIntent);
						break;
					case 2: 
						Intent loggedOffProceduresDischargesIntent = new Intent(HealthInformation.this, LoggedOffProceduresDischargeActivity.class);
						startActivity(loggedOffProceduresDischargesIntent);
						break;
					case 3: 
						Intent healthyLivingIntent = new Intent(HealthInformation.this, HealthyLivingActivity.class);
						startActivity(healthyLivingIntent);
						break;
					case 4: 
						Intent drugSearchIntent = new Intent(HealthInformation.this, DrugSearchActivity.class);
						startActivity(drugSearchIntent);
						break;
					case 5: 
						Intent interactionCheckerIntent = new Intent(HealthInformation.this, InteractionCheckerActivity.class);
						startActivity(interactionCheckerIntent);
						break;
					// Positions 6 to 8 open activities outside the loggedoff packages:
					// calculations, news and video categories.
					case 6: 
						Intent calculationsIntent = new Intent(HealthInformation.this, CalculationsActivity.class);
						startActivity(calculationsIntent);
						break;
					case 7: 
						Intent newsIntent = new Intent(HealthInformation.this, NewsActivity.class);
						startActivity(newsIntent);
						break;
					case 8: 
						Intent videosIntent = new Intent(HealthInformation.this, VideoCategoriesActivity.class);
						startActivity(videosIntent);
						break;
					}
			}
		});
	}
}
