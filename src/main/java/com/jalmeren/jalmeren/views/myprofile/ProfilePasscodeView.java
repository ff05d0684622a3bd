/*
 * Sets up the passcode screen layout and binds its switch image and change-passcode view into
 * protected fields. Its date, height and weight entry callbacks ignore their input.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class ProfilePasscodeView extends BaseView {

	protected View changePasscode;
	protected ImageView switchButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_setup);
		switchButton = (ImageView) findViewById(R.id.switchButton);
		// Kept as a plain View, so any widget type with this id fits.
		changePasscode = findViewById(R.id.changePasscode);				
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
	}

	@Override
	protected void handleHeightEntry(String height) {				
	}

	@Override
	protected void handleWeightEntry(String weight) {				
	}

}
