/*
 * Binds the e-mail sign-up layout's username, password and confirmation fields and its signup and
 * cancel buttons into protected fields during onCreate, and turns BaseView's date, height and
 * weight entry hooks into no-ops. It attaches no listeners itself.
 */
package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;

/**
 * Sign-up screen that only binds its views (layout email_signup, whose terms and privacy links call
 * the subclass's linkTermsOfUse_onClick and linkPrivacyPolicy_onClick). The fields are protected so
 * subclasses can attach behaviour.
 */
public class EmailSignupView extends BaseView {

	/**
	 * These fields are null until onCreate runs, so subclasses read them only after calling
	 * super.onCreate.
	 */
	protected EditText username;
	protected EditText password;
	protected EditText passwordConfirmation;
	protected Button signup;
	protected Button cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below, or they find nothing
		// and the fields stay null.
		setContentView(R.layout.email_signup);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		passwordConfirmation = (EditText) findViewById(R.id.passwordConfirmation);
		signup = (Button) findViewById(R.id.signup);
		cancel = (Button) findViewById(R.id.cancel);
	}

	/**
	 * Date, height and weight entry have no use on this screen, so these hooks do nothing.
	 */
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
