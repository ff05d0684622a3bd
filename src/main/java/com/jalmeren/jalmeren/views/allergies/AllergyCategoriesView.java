/*
 * Sets up the allergy categories screen. The ActionBarSherlock wrapper gets split action bar
 * options and then the allergy_categories layout, after which the categories table and list label
 * are looked up. No rows are added here.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Activity listing the allergy categories.
 */

public class AllergyCategoriesView extends BaseView {

	// ---------- UI References ----------
	protected UITableView categoriesTableView;
	protected TextView listLabel;

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Options go in before setContentView, the order ActionBarSherlock expects.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW );
		
		mSherlock.setContentView(R.layout.allergy_categories);

		// Both ids must exist in allergy_categories, or the fields are null.
		categoriesTableView = (UITableView) findViewById(R.id.categoriesTableView);
		listLabel = (TextView) findViewById(R.id.listLabel);

	}

	@Override
	protected void handleWeightEntry(String weightString) {}

	@Override
	protected void handleHeightEntry(String heightString) {}

	@Override
	protected void handleDateEntry(Calendar calendar) {}

}
