/*
 * Friend-list screen: hides the soft keyboard, then sets a split action bar and the
 * loop_facebook_friends_list layout through ActionBarSherlock. It then binds the list and its
 * label to fields; the BaseView entry handlers are empty.
 */
package com.jalmeren.jalmeren.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;

public class FacebookFriendsView extends BaseView {
	
	protected ListView myLoopsList;
	protected SearchView mSearchView;
	protected TextView listLabel;
	
	/**
	 * Wrapped when the field is initialised at construction, so it already exists when onCreate
	 * uses it.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// The keyboard stays hidden when this window gains focus, even if the layout has a
		// focusable field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Split mode lets action items move to a separate bar on narrow screens.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.loop_facebook_friends_list);
        
        myLoopsList = (ListView) findViewById(R.id.myLoopsList);
        listLabel =  (TextView) findViewById(R.id.listLabel);
     }

	@Override
	protected void handleDateEntry(Calendar date) {
		
	}

	@Override
	protected void handleHeightEntry(String height) {
		
	}

	@Override
	protected void handleWeightEntry(String weight) {
		
	}
}
