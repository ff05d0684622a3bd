/*
 * Handles email sign-in using the fields from EmailSigninView. Sign-in checks that both fields are
 * filled, stores the email and starts a UserController with SIGN_IN. The result arrives through
 * the error or signedIn callbacks registered on user. signedIn clears the stored preferences,
 * writes the new session, and opens OemMain in a new task.
 */
package com.jalmeren.jalmeren.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.OemMainAcitivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.EmailSigninView;

public class EmailSigninActivity extends EmailSigninView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this activity for the controller's callbacks; this must happen before any
		// sign-in starts.
		user.addResourceListener(this);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmailSigninActivity.this, OemMainAcitivity.class);
				 
				 startActivity(intent);
			}
		});

		signin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String email = username.getText().toString();
				String pass = password.getText().toString();
				
				// Only empty fields are rejected here; a whitespace-only email or password goes on
				// to the server.
				if (email.equalsIgnoreCase("") || pass.equalsIgnoreCase("")) {
					new AlertDialog.Builder(EmailSigninActivity.this)
					.setTitle(getResources().getString(R.string.oem_name))
					.setMessage("Please provide valid credentials.")
					.setPositiveButton("OK", null)
					.show();
				} else {
					showLoading("Signing in...");

					user.setEmail(email);
					user.setPassword(pass);

					// Saved before the request; signedIn later clears preferences and stores the
					// email the server returned.
					storePreferences("email", email);

					UserController userController = new UserController();
					userController.setUser(user);
					// sign-in action
					userController.setAction(UserController.SIGN_IN);
					// start() begins the request, whose outcome reaches this activity only through
					// error or signedIn.
					userController.start();
				}
			}
		});
		
		//Adding the click listener for the forgot password
		forgotPassword.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(EmailSigninActivity.this, ForgotPasswordActivity.class));
					}
				});
	}

	@Override
	public void error(RestfulResource resource) {

		// The dialog runs on the UI thread. The IBM OEM shows the banglalink_login_fail text
		// instead of the default message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				 String message = "Username or password is incorrect.";
			        if(getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.ibm_oem_name))){
			        	message = getResources().getString(R.string.banglalink_login_fail);
			        }
				new AlertDialog.Builder(EmailSigninActivity.this)
				.setTitle(getResources().getString(R.string.oem_name))
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
			}
		});

		this.dismissLoading();
	}

	@Override
	public void signedIn(User user) {

		this.dismissLoading();
		
		// Clears the stored preferences before the new session's values are written.
		clearPreferences(true);
		
		storePreferences("fbScreenName", "");
		storePreferences("email", user.getEmail());
		storePreferences("userId", user.getUserId());
		storePreferences("logged", true);
		storePreferences("sendDeviceToken", true);
		// Backdates the usage timestamp by 300000 ms, which is five minutes.
		storePreferences("userUsageTimestamp", ""+(System.currentTimeMillis() - 300000L));
		
		// If this account's email matches passcode_email, its saved passcode_email_pwd becomes the
		// active passcode again.
		if (restorePreferences("email").equalsIgnoreCase(restorePreferences("passcode_email"))) {
			storePreferences("passcode", restorePreferences("passcode_email_pwd"));
		}

		Intent intent = new Intent(this, OemMain.class);
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to sign-in; the
		// empty Bundle adds no extras.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Bundle extras = new Bundle();
		intent.putExtras(extras);
		startActivity(intent);
		// Runs after the navigation to OemMain has been requested.
		syncReminders(user);
	}
}
