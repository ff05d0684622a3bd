/*
 * Passcode confirmation screen: inflates enter_passcode and binds four passcode images, a password
 * field and a not-confirmed message to protected fields. No input is handled here, and the
 * BaseView entry handlers are empty.
 */
package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;

public class ValidatePasscodeView extends BaseView {
	
	protected EditText password;
	protected TextView passwordNotConfirmed;
	protected ImageView passcode1;
	protected ImageView passcode2;
	protected ImageView passcode3;
	protected ImageView passcode4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_passcode);
		
		// Each image has its own id and field, passcode1 to passcode4, rather than an array, so
		// code that walks them must name all four.
		passcode1 = (ImageView) findViewById(R.id.passcode1);
		passcode2 = (ImageView) findViewById(R.id.passcode2);
		passcode3 = (ImageView) findViewById(R.id.passcode3);
		passcode4 = (ImageView) findViewById(R.id.passcode4);
		
		password = (EditText) findViewById(R.id.password);
		passwordNotConfirmed = (TextView) findViewById(R.id.passwordNotConfirmed);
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
