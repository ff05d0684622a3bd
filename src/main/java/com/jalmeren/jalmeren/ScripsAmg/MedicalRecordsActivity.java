/*
 * Lists health-information entries taken from the health_information_lv_items string array. The
 * action bar uses the OEM menu color. Tapping a row opens a web view: the row's content
 * description gives the URL and the list item's text gives the title. batchLoaded keeps the
 * delivered resources and dismisses the loading indicator on the UI thread.
 */
package com.jalmeren.jalmeren.ScripsAmg;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.AttributeListAdapter;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.ArrayList;
import java.util.Calendar;

public class MedicalRecordsActivity extends BaseView {

	private ListView listView;

	private String[] lvHr;
	private String[] lvAtt;

	private ArrayList<RestfulResource> medicalRecords;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_records);
		ActionBar actionBar = getActionBar();
		// parseColor throws IllegalArgumentException if the resource is not a color string such as
		// "#RRGGBB", so onCreate would fail here.
		int menuColor = Color.parseColor(getResources().getString(R.string.current_oem_menu_color));
		actionBar.setBackgroundDrawable(new ColorDrawable(menuColor));
		listView = (ListView) findViewById(R.id.list_view);
		// Must run before the adapter is built, because it fills lvHr, which the adapter receives.
		fetchMedicalRecords();	
		AttributeListAdapter adapter = new AttributeListAdapter(this, lvHr, lvAtt);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The row view must carry its URL as its content description; the adapter's rows
				// are the source of the link.
				String url = view.getContentDescription().toString();
				openWebView(url, listView.getItemAtPosition(position).toString(), 0);
			}
		});
		
		
	}
	
	private void fetchMedicalRecords()
	{
		lvHr = getResources().getStringArray(R.array.health_information_lv_items);
		
	}

	@Override
	public void batchLoaded(RestfulResource resource,
			final ArrayList<RestfulResource> resources) {

		// Keeps the batch in medicalRecords. The UI step runs through runOnUiThread so
		// dismissLoading happens on the main thread whatever thread delivers the batch.
		medicalRecords = resources;
		runOnUiThread(new Runnable() {
			@Override
			public void run () {
				
				if (resources.size() > 0) {
					for (RestfulResource resource : resources) {
					}
				}
				
				dismissLoading();
			}	
		});

	}

	/**
	 * These BaseView hooks do nothing on this screen.
	 */
	@Override
	protected void handleDateEntry(Calendar date) {
	}

	@Override
	protected void handleHeightEntry(String heightCm) {
	}

	@Override
	protected void handleWeightEntry(String weightKg) {
	}
}
