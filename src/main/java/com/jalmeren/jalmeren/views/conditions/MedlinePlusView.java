/*
 * Shows the webview layout through ActionBarSherlock, with a split action bar on narrow screens.
 * It keeps no reference to any view in that layout, and its weight, height and date hooks do
 * nothing.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class MedlinePlusView extends BaseView {

	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
        mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.webview);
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
