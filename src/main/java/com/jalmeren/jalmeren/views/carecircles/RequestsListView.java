/*
 * A screen listing requests with pull-to-refresh. onCreate loads requests_list, binds the ListView
 * and the prompt label, then builds the refresh header and hands it and the list to the
 * PullRefreshContainerView. The order matters because the container receives the list field as it
 * stands when initPullToRefreshContainers runs. The date, weight and height hooks from BaseView do
 * nothing.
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

public class RequestsListView extends BaseView {
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	protected TextView			editButton;
	
	protected ImageView    		createActionBar;
	
	protected PullRefreshContainerView 	mContainerView;
	
	protected ListView 				list;
	
	protected TextView				listLabel;
	
	protected View 					mRefreshHeader;
	
	protected TextView 				mRefreshHeaderText;
	
	protected TextView 				mRefreshHeaderDate;
	
	protected ImageView 			mRefreshHeaderImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		 mSherlock.setContentView(R.layout.requests_list);		 
		 this.list = (ListView) findViewById(R.id.list);
		 this.listLabel = (TextView) findViewById(R.id.listLabel);
		 this.listLabel.setText("Tap on (+) sign to add a new Request.");
		 // Must run after list is assigned, or setList would get null.
		 initPullToRefreshContainers();
	}

	/**
	 * Requires the requests_list layout to be set, since it looks up the container and calls
	 * setList with the list field.
	 */
	private void initPullToRefreshContainers() {
	     this.mContainerView = (PullRefreshContainerView)findViewById(R.id.container);
	      
	     // The header is inflated with no parent. Its text, date and arrow views are kept in
	     // fields so they can be reached after the header is handed to the container.
	     View mRefreshHeader  = getLayoutInflater().inflate(R.layout.pull_to_refresh, null);
	     this.mRefreshHeaderText = (TextView)mRefreshHeader.findViewById(R.id.pull_to_refresh_text);
	     this.mRefreshHeaderDate = (TextView)mRefreshHeader.findViewById(R.id.pull_to_refresh_date);
	     this.mRefreshHeaderImage = (ImageView)mRefreshHeader.findViewById(R.id.pull_to_refresh_arrow);

	     // The container gets both the header and the list, so it, not this screen, arranges them
	     // together.
	     this.mContainerView.setRefreshHeader(mRefreshHeader);
	     this.mContainerView.setList(list);
	}




	@Override
	protected void handleDateEntry(Calendar calendar) {
		
	}

	@Override
	protected void handleWeightEntry(String weight) {
		
	}

	/**
	 * Left empty because requests take no height input on this screen.
	 */
	@Override
	protected void handleHeightEntry(String height) {
		
	}

}
