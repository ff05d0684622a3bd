/*
 * Handles email registration using the fields from EmailSignupView. The sign-up button checks, in
 * order, a non-empty email, password complexity through Utility, a non-empty confirmation, and a
 * matching confirmation; the first failure shows its message and stops. If all pass, a
 * UserController with SIGN_UP starts. The error callback shows the server's message and returns to
 * the landing screen. signedUp writes the session preferences and opens MyProfileActivity.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.OemMainAcitivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.EmailSignupView;

public class EmailSignupActivity extends EmailSignupView {
	/**
	 * A new User is made in each onCreate and has this activity as its listener, so it alone
	 * carries the callbacks.
	 */
	User user;
	UserController userController;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = new User();
		user.addResourceListener(this);
		userController = new UserController();
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent = new Intent(EmailSignupActivity.this, OemMainAcitivity.class);
				 startActivity(intent);
			}
		});	

		signup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				user.setEmail(username.getText().toString());
				user.setPassword(password.getText().toString());
				user.setPasswordConfirmation(passwordConfirmation.getText()
						.toString());

				// The order of checks sets which message appears first: an empty email is reported
				// before any password problem.
				if (user.getEmail().equals("")) {
					Utility.showToastMessage(EmailSignupActivity.this,
							"Please provide a valid email.");
				} else if (!Utility.isPasswordComplex(user.getPassword())) {
					Utility.showDialog(EmailSignupActivity.this,
							Utility.messagePasswordError());
				} else if (user.getPasswordConfirmation().equals("")) {
					Utility.showToastMessage(EmailSignupActivity.this,
							"Please provide a valid password confirmation.");
				} else if (!user.getPassword().equals(
						user.getPasswordConfirmation())) {
					Utility.showToastMessage(EmailSignupActivity.this,
							"Password and password confirmation should match.");
				} else {
					showLoading("Registering user email...");
					userController.setUser(user);
					// sign-up action
					userController.setAction(UserController.SIGN_UP);
					userController.start();
					// Set when the request starts, not when it succeeds.
					storePreferences("sendDeviceToken", true);
				}
			}
		});
	}
	public void linkTermsOfUse_onClick(View v){
        // Opens the OEM terms-of-use address with a fixed title and icon.
        openWebView(getResources().getString(R.string.oem_terms_of_use), "Terms of Use", R.drawable.shield_1);
    }
	
	//On click listener for Privacy Policy
    public void linkPrivacyPolicy_onClick(View v){
        openWebView(getResources().getString(R.string.oem_privacy_policy), "Privacy Policy", R.drawable.key1);
    }

	@Override
	public void error(RestfulResource resource) {

		// The remote error is read on the calling thread and kept in a final variable so the UI
		// Runnable can use it.
		final String error = resource.getRemoteError();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utility.showToastMessage(EmailSignupActivity.this, error);
			}
		});

		this.dismissLoading();
		// After a failed sign-up the user goes back to the landing screen; CLEAR_TOP removes
		// activities above it if it is already on the stack.
		Intent intent = new Intent(this, OemMainAcitivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void signedUp(User u) {
		progressDialog.dismiss();
		storePreferences("fbScreenName", "");
		// Unlike sign-in, earlier preferences are not cleared; only these keys are overwritten.
		storePreferences("email", u.getEmail());
		storePreferences("userId", u.getUserId());
		storePreferences("logged", true);
		// Same five-minute backdate (300000 ms) as sign-in.
		storePreferences("userUsageTimestamp", ""+(System.currentTimeMillis() - 300000L));
		Intent intent = new Intent(this, MyProfileActivity.class);
		// Opens the profile screen with firstTime set to true.
		intent.putExtra("firstTime", true);
		startActivity(intent);
	}


}
