/*
 * Condition search screen: it turns on the platform action bar, keeps the soft keyboard hidden
 * when the screen opens, and shows the search_condition layout with its list of conditions.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class SearchConditionView extends BaseView {
	protected SearchView mSearchView;
	protected ListView conditionsList;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// requestFeature must run before setContentView, or the platform throws, so the order of
		// these three calls matters.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.search_condition);
		conditionsList = (ListView) findViewById(R.id.search_conditions_list);
	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	@Override
	protected void handleHeightEntry(String height) {
		
	}

	@Override
	protected void handleDateEntry(Calendar c) {
		
	}
}
