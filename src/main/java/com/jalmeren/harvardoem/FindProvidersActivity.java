/*
 * Shows a "Find Clinics" screen listing two clinic types, each as a title and summary row, and
 * opens a matching search screen when a row is tapped. Rows are added in a fixed order, and the
 * click listener's switch relies on that order to pick the target activity. The table is committed
 * only after its rows and listener are set.
 */
package com.jalmeren.harvardoem;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.BaseActivity;
import com.jalmeren.jalmeren.activities.findproviders.SearchHospitalsActivity;
import com.jalmeren.jalmeren.activities.findproviders.SearchPharmaciesActivity;
import com.jalmeren.jalmeren.harvard.R;

public class FindProvidersActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_providers);
		UITableView tableView = (UITableView) findViewById(R.id.tableView);

		getActionBar().setTitle("Find Clinics");

		String title = "Retail Health Clinics";
		String summary = "A clinic in CVS or Target that has medical professionals who offer basic medical services to “walk-in” patients. The most common problems they treat are sinusitis, ear infections, strep throat, pink eye, and urinary tract infections. What you should expect to pay in your area: $95 until your deductible is met. After that a retail clinic visit is free. - Hours are typically: M-F, 8:30 AM – 7:30 PM, Sat and Sun: 10:00 AM – 5:30 PM, Call/check online to confirm. Tap here to Continue."; 

		// Html.fromHtml parses the heading markup and toString() drops the spans, so only plain
		// text reaches the table row.
		tableView.addBasicItem(Html.fromHtml("<H2>" + title + "</h2><br><h4>" + summary + "</h4>").toString()); 
		summary = "Urgent Care Centers: \r A group of doctors who treat conditions that should be seen right away but are not as severe as the conditions for what you need an emergency department. They typically provide X-ray, lab tests, and stitches. Common problems they treat are the same as retail clinic as well as strains, fractures, and joint and muscle pain, cuts that need to be sutured, and burns What you could expect to pay in your area: $152 - Hours are typically: M-F, 8:30 AM – 6:00PM, Sat and Sun: Variable, Call/check online to confirm. Tap here to Continue."; 			
		title = "Urgent Care Centers";
		tableView.addBasicItem(Html.fromHtml("<H2>" + title + "</h2><br><h4>" + summary + "</h4>").toString());

		tableView.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int index) {
				// Indexes follow the addBasicItem order: 0 is the retail row and 1 the urgent care
				// row; any other index does nothing.
				switch (index) {
				case 0:
					Intent intent = new Intent(FindProvidersActivity.this, SearchPharmaciesActivity.class);
					// Both branches pass show_filters as false and a title string as extras to the
					// opened search screen.
					intent.putExtra("show_filters", false);
					intent.putExtra("title", "Retail Health Clinics");
					startActivity(intent);
					break;
					
				case 1:
					// The outer Intent copies the inner one, so intent2 still targets
					// SearchHospitalsActivity.
					Intent intent2 = new Intent(new Intent(FindProvidersActivity.this, SearchHospitalsActivity.class));
					intent2.putExtra("show_filters", false);
					intent2.putExtra("title", "Urgent Care Clinics");
					startActivity(intent2);
					break;
					
				default:   
				break;
				}  
			}  
		});
		// Called last, after the rows and click listener have been set.
		tableView.commit();
	}		
}
