/*
 * Opens the food allergy search screen. It requests the action bar window feature and inflates
 * allergies_list_view, the layout also used by the drug, drug class and environmental screens.
 * Weight, height and date input is ignored.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Activity wherein the user can search for foods to which they are allergic.
 * 
 * @see AllergiesView
 */

public class FoodAllergiesView extends BaseView {

	// UI references
	protected SearchView mSearchView;
	protected ListView foodList;

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Ordering matters: requesting a window feature after setContentView makes Android throw.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.allergies_list_view);

	}

	@Override
	protected void handleWeightEntry(String weightString) {}

	@Override
	protected void handleHeightEntry(String heightString) {}

	@Override
	protected void handleDateEntry(Calendar calendar) {}

}
