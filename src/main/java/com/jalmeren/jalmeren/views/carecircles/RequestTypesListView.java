/*
 * A screen listing request types. onCreate loads request_types_list through the ActionBarSherlock
 * wrapper, binds the ListView and clears its label, and sets nothing else. The pull-to-refresh
 * fields are declared but not wired in onCreate, unlike RequestsListView, so refreshing isn't set
 * up here. The date, weight and height hooks do nothing.
 */
package com.jalmeren.jalmeren.views.carecircles;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.dmobile.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class RequestTypesListView extends BaseView
{
	ActionBarSherlock 	mSherlock 			= ActionBarSherlock.wrap(this);
	
	protected ImageView    			createActionBar;
	
	protected PullRefreshContainerView 	mContainerView;
	
	protected TextView			 	editButton;
	
	protected TextView				listLabel;
	
	protected ListView 				list;
	
	protected View 					mRefreshHeader;
		
	protected TextView 				mRefreshHeaderText;
	
	protected TextView 				mRefreshHeaderDate;
	
	protected ImageView 			mRefreshHeaderImage;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		 mSherlock.setContentView(R.layout.request_types_list);
		 this.list = (ListView) findViewById(R.id.list);
		 this.listLabel = (TextView) findViewById(R.id.listLabel);
		 // Cleared so no text shows with the list, whatever the layout sets.
		 this.listLabel.setText("");
		}
    

	@Override
	protected void handleDateEntry(Calendar calendar) {
		
	}

	@Override
	protected void handleWeightEntry(String weight) {
		
	}

	@Override
	protected void handleHeightEntry(String height) {
		
	}

}
