/*
 * Builds the search result screen: the search_condition_result layout is installed through
 * ActionBarSherlock, with a split action bar on narrow screens. Both result tables and the label
 * are then looked up and kept. The entry hooks ignore weight, height and date.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Search results screen with two tables: matching conditions, and a separate JalmeRen section that
 * has its own label.
 */
public class SearchConditionResultView extends BaseView {
	protected UITableView  conditionContainer;
	protected UITableView  jalmeRenContainer;
	protected TextView jalmeRenLabel;

    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.search_condition_result);
		
		// These lookups must follow setContentView. The two tables are separate widgets with their
		// own ids, so rows added to one never appear in the other.
		conditionContainer = (UITableView) findViewById(R.id.conditionContainer);
		jalmeRenContainer = (UITableView) findViewById(R.id.jalmeRenContainer);
		jalmeRenLabel = (TextView) findViewById(R.id.jalmeRenLabel);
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
