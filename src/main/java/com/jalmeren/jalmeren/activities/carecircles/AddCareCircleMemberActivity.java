/*
 * Adds a member to a care circle, either by linking an existing account through its username and
 * secret code or by signing up a new account with an email and password. The circle id and a
 * care-recipient flag are read from the launching intent in onCreate. Save validates the input,
 * then save() builds either a CareCircleMember or a User and starts the matching controller, with
 * this activity registered as listener. The created, signedUp and error callbacks then close the
 * screen, hand off to the profile screen, or show an alert.
 */
package com.jalmeren.jalmeren.activities.carecircles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import br.com.rentevia.jalmeren.api.controllers.CareCircleMemberController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.CareCircleMember;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.carecircles.AddMemberView;

public class AddCareCircleMemberActivity extends AddMemberView implements ActionBarSherlock.OnCreateOptionsMenuListener, UserListener
{
	/**
	 * Circle the member joins; it is set on the new member and forwarded to the profile screen
	 * after sign-up.
	 */
	private String careCircleId;
	/**
	 * False when the extra is absent; it selects role "0" over "1" and is forwarded after sign-up.
	 */
	private Boolean careRecipient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		
		if(existingUser) // Set Title depending on if it is an existing or new user
		{
			setTitle("Add Existing User");
		}
		else
		{
			setTitle("Add New User");
		}
		
		// Receive Data From the Previous View
		careCircleId = getIntent().getExtras().getString("careCircleId");
		
		careRecipient = getIntent().getBooleanExtra("careRecipient", false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Items are later matched only by title text, so these labels must stay in step with
		// onOptionsItemSelected.
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AlertDialog alert;
		hideKeyboard(username);
		
		if(item.getTitle().toString().equalsIgnoreCase("Save"))
		{
			// An empty username stops the save; the alert is passed to timerDelayRemoveDialog with
			// 3000 ms.
			if(username.getText().toString().equalsIgnoreCase("")) {
				alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage("Please specify User.").create();
		        alert.show();
		        timerDelayRemoveDialog(3000, alert);
		        dismissLoading();
			}
			else {
				// Only new accounts are checked for password complexity; an existing user's secret
				// code is sent as typed.
				if (!existingUser && !Utility.isPasswordComplex(secretCode.getText().toString())) {
					Utility.showDialog(this, Utility.messagePasswordError());
				} else {
					save();
				}
			}
		}
		else if(item.getTitle().toString().equalsIgnoreCase("Cancel"))
		{
			Intent intent = getIntent();
			// The launching intent itself is handed back as the result data.
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private void save()
	{
		// Clears any earlier indicator before the mode-specific one is shown.
		dismissLoading();
		
		if(existingUser) // Use CareCircleMember
		{
			showLoading("Saving...");
			CareCircleMember newMember = new CareCircleMember();
			newMember.addResourceListener(this);
			newMember.setCareCircleId(careCircleId);
			newMember.setUsername(username.getText().toString());
			newMember.setSecretCode(secretCode.getText().toString());
			newMember.setUser(user);
			newMember.setJsonStringMode("create");
			// Role "0" marks the care recipient and "1" any other member.
			newMember.setRole(careRecipient ? "0" : "1");
			
			CareCircleMemberController careCircleMemberController = new CareCircleMemberController();
			careCircleMemberController.setAction(CareCircleMemberController.CREATE);
			careCircleMemberController.setCareCircleMember(newMember);
			// The outcome arrives through created or error, since this activity was registered as
			// listener on the member.
			careCircleMemberController.start();
		}
		else // Create User
		{
			showLoading("Creating new user...");
			User user = new User();
			user.addResourceListener(this);
			// The username field doubles as the email, and the secret code fills both password and
			// confirmation, so the two always match.
			user.setEmail(this.username.getText().toString());
			user.setPassword(secretCode.getText().toString());
			user.setPasswordConfirmation(secretCode.getText().toString());
			
			UserController newMemberController = new UserController();
			newMemberController.setUser(user);
			newMemberController.setAction(UserController.SIGN_UP);
			newMemberController.start();
		}
	}

	@Override
	public void created(RestfulResource resource)
	{
		dismissLoading();
		// No setResult is called here, so the caller receives the default result.
		finish();
	}
	
	@Override
	public void signedUp(User newUser)
	{
		dismissLoading();
		
		// The new account's id, email and typed password go to the profile screen, and finish()
		// keeps Back from returning to this form.
		Intent intent = new Intent(this, MyProfileActivity.class);
		intent.putExtra("careCircles", true);
		intent.putExtra("firstTime", true);
		intent.putExtra("careCircleId", careCircleId);
		intent.putExtra("careRecipient", careRecipient);
		intent.putExtra("userId", newUser.getUserId());
		intent.putExtra("userEmail", newUser.getEmail());
		intent.putExtra("userPassword", secretCode.getText().toString());
		startActivity(intent);
		finish();
	}

	@Override
	public void error(final RestfulResource resource)
	{
		dismissLoading();
		
		// The dialog is posted with runOnUiThread so it is shown on the main thread whichever
		// thread delivers the error.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog alert = new AlertDialog.Builder(AddCareCircleMemberActivity.this)
	            .setTitle(getResources().getString(R.string.oem_name))
	            .setMessage(existingUser ? "Email/Username and Secret Code do not match." : "There is an error saving, please try again.")
	            .setPositiveButton("OK", null).show();
			}
		});
	}
}
