/*
 * Lets the user change the password. The change button checks, in this order, that the new
 * password is complex enough, that the confirmation is filled in and that the two match, and it
 * shows only the first failure. When all checks pass, both passwords go on the shared user object
 * and a UserController CHANGE_PASSWORD call starts. updated then closes the screen with RESULT_OK,
 * and error shows the server's message.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Changes the signed-in user's password, which MyProfileActivity opens for a result. On success
 * the screen returns RESULT_OK; a refusal from the server is shown and the screen stays.
 */
public class ChangePasswordActivity extends BaseView {
	private EditText currentPassword;
	private EditText newPassword;
	private EditText passwordConfirmation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		currentPassword = (EditText) findViewById(R.id.currentPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		passwordConfirmation = (EditText) findViewById(R.id.passwordConfirmation);
		// The listener is added once here, so updated and error reach this screen for every change
		// started by a tap.
		user.addResourceListener(this);

		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen closes without calling setResult, so the caller receives
				// RESULT_CANCELED.
				finish();
			}
		});

		findViewById(R.id.change).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = newPassword.getText().toString();
				// Complexity is checked first, so a weak password with an empty confirmation shows
				// the complexity dialog, not the confirmation toast.
				if (!Utility.isPasswordComplex(password)) {
					Utility.showDialog(ChangePasswordActivity.this, Utility.messagePasswordError());
				} else if (passwordConfirmation.getText().toString().equals("")) {
					Utility.showToastMessage(ChangePasswordActivity.this, "Please provide a valid password confirmation.");
				} else if (!password.equals(passwordConfirmation.getText().toString())) {
					Utility.showToastMessage(ChangePasswordActivity.this, "Password and password confirmation should match.");
				} else {
					showLoading("Changing password...");
					// The current password goes in setPassword and the new one in setNewPassword,
					// both on user, which the controller carries.
					user.setPassword(currentPassword.getText().toString());
					user.setNewPassword(password);
					UserController userController = new UserController();
					userController.setUser(user);
					userController.setAction(UserController.CHANGE_PASSWORD);
					userController.start();
				}
			}
		});
	}

	@Override
	public void updated(RestfulResource resource) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				// RESULT_OK tells MyProfileActivity that the change succeeded.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void error(final RestfulResource resource) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				// The fields are not cleared, so after the server's message the user can correct
				// them and tap change again.
				Utility.showDialog(ChangePasswordActivity.this, resource.getRemoteError());
			}
		});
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
