/*
 * Conditions screen: it installs the main_conditions layout through ActionBarSherlock, with a
 * split action bar on narrow screens, then keeps references to the conditions list and its label.
 * The three entry hooks are left empty, so weight, height and date entries are ignored here.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class ConditionsView extends BaseView {
	protected ListView conditionsList;
	protected TextView listLabel;

    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        mSherlock.setContentView(R.layout.main_conditions);
		
		conditionsList = (ListView) findViewById(R.id.conditions_list);
		listLabel = (TextView) findViewById(R.id.listLabel);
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
