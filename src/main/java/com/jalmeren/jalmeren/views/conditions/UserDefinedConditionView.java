/*
 * Form for naming a user-defined condition, built on the user_defined_allergies layout through
 * ActionBarSherlock with a split action bar on narrow screens.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class UserDefinedConditionView extends BaseView {

	protected EditText conditionName;

    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.user_defined_allergies);
		
		// The layout's allergyName field serves as the condition name, and its hint is replaced so
		// the shared form asks for a condition instead.
		conditionName = (EditText) findViewById(R.id.allergyName);
		conditionName.setHint("Enter Condition Name");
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
