/*
 * Speciality chooser that reuses the providers layout. The action bar feature is requested before
 * the layout is set, and the layout's providersTableView serves as the list of specialities next
 * to the buttons table.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.os.Bundle;
import android.view.Window;
import android.widget.SearchView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class SpecialityView extends BaseView {

	protected UITableView buttonsTableView;
	protected UITableView specialitiesTableView;
	protected SearchView mSearchView;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		this.setContentView(R.layout.providers);
		buttonsTableView = (UITableView) findViewById(R.id.buttonsTableView);
		// This is the same id the providers screen uses for its provider table; here it holds
		// specialities instead.
		specialitiesTableView = (UITableView) findViewById(R.id.providersTableView);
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
