/*
 * Email sign-in screen: inflates email_signin and binds the username, password, both buttons and
 * the forgot-password text to protected fields. No listeners are set here, and the three entry
 * handlers required by BaseView do nothing.
 */
package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;

public class EmailSigninView extends BaseView {

	protected EditText username;
	protected EditText password;
	protected Button signin;
	protected Button cancel;
	protected TextView forgotPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.email_signin);
		
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		// clear username
		username.setText("");

		signin = (Button) findViewById(R.id.signin);
		cancel = (Button) findViewById(R.id.cancel_signin);
		forgotPassword = (TextView) findViewById(R.id.forgot_password);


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
