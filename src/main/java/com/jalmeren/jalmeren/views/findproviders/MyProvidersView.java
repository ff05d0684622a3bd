/*
 * Shows the provider_list layout through ActionBarSherlock, with a split action bar on narrow
 * screens. It keeps the layout's PinnedSectionListView, a list whose section headers stay pinned
 * at the top while it scrolls.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.hb.views.PinnedSectionListView;

import java.util.Calendar;

public class MyProvidersView extends BaseView {

	protected PinnedSectionListView myProviderList;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.provider_list);

		// The layout must declare myProviderList as this widget type, or the cast fails.
		this.myProviderList = (PinnedSectionListView) findViewById(R.id.myProviderList);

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
