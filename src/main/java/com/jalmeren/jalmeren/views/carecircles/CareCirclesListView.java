/*
 * A screen that shows care circles as pages. onCreate loads care_circles_list, sets the prompt
 * label, and binds a ViewPager and a CirclePageIndicator, but attaches no adapter or indicator
 * link itself. The remaining fields are not set in onCreate, and the date, weight and height hooks
 * from BaseView do nothing.
 */
package com.jalmeren.jalmeren.views.carecircles;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Calendar;

public class CareCirclesListView extends BaseView {
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	protected TextView			editButton;
	
	protected ImageView    		createActionBar;
	
	protected TextView			listLabel;
	
	protected ImageView 		newCircleImageView;
	
	protected ViewPager 		viewPager;
	
	protected CirclePageIndicator pageIndicator;
	
	/**
	 * null after onCreate; no code in this class assigns it.
	 */
	protected String 			selectedCareCircleId;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		 mSherlock.setContentView(R.layout.care_circles_list);
		 
		 this.listLabel = (TextView) findViewById(R.id.listLabel);
		 // Replaces the layout's label text with the add prompt every time the screen is created.
		 this.listLabel.setText("Tap on (+) sign to add a New Care Team.");
		 
		 this.viewPager = (ViewPager) findViewById(R.id.viewPager);
		 this.pageIndicator = (CirclePageIndicator) findViewById(R.id.titles);
		 
	}




	/**
	 * The BaseView entry hooks are left empty because this screen takes no date, weight or height
	 * input.
	 */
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
