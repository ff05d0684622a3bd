/*
 * Caregiver list screen: it installs the my_caregivers layout through ActionBarSherlock, with the
 * action items allowed to move to a split bar on narrow screens, and keeps the caregiver table.
 * Its weight, height and date hooks do nothing.
 */
package com.jalmeren.jalmeren.views.caregivers;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class MyCaregiversView extends BaseView {
	
	protected UITableView myCaregivers;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.my_caregivers);
		
		// The table can only be found once the wrapper has installed the layout.
		myCaregivers = (UITableView) findViewById(R.id.myCaregivers);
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
