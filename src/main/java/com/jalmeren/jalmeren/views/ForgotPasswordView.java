/*
 * Password-reset screen: installs the forgot_password layout with a split action bar through
 * ActionBarSherlock and binds the email field. The BaseView entry handlers are empty.
 */
package com.jalmeren.jalmeren.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;

public class ForgotPasswordView extends BaseView {
	
	protected EditText email;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.forgot_password);
		
		// Looked up after mSherlock.setContentView, which installs the layout this id lives in.
		email = (EditText) findViewById(R.id.email);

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
