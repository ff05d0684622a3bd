/*
 * Asks for an email address and, if it passes a format check, requests a password reset for it
 * through UserController. Success arrives in resetedPassword, which shows a confirmation dialog
 * and closes the screen once OK is pressed.
 */
package com.jalmeren.jalmeren.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.User;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.ForgotPasswordView;

import java.util.regex.Pattern;

public class ForgotPasswordActivity extends ForgotPasswordView {

  public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
		    "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
		    "\\@" +
		    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
		    "(" +
		    "\\." +
		    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
		    ")+"
		);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Forgot Password");
		
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add("Request").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            
            return true;
    }
	
	/**
	 * Menu entries are told apart by title, so these strings must match the ones added in
	 * onCreateOptionsMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			finish();
		}
		if (item.getTitle().toString().equalsIgnoreCase("Request")) {
			// An empty field fails the first test. Otherwise the whole text must fit the pattern,
			// or an alert asks for a valid address and no request is sent.
			if(!email.getText().toString().isEmpty() && EMAIL_ADDRESS_PATTERN.matcher(email.getText().toString()).matches()){
				
				showLoading("Requesting Reset...");
				
				User user = new User();
				// Registers this activity so that the reset result comes back through
				// resetedPassword.
				user.addResourceListener(this);
				
				user.setEmail(email.getText().toString());
				
				UserController userController = new UserController();
				userController.setUser(user);
				userController.setAction(UserController.RESET_PASSWORD);
				userController.start();
			}else{
				 new AlertDialog.Builder(this)
			        .setTitle(getResources().getString(R.string.oem_name))
			        .setMessage("Please make sure email address is valid")
			        .setPositiveButton("OK", null)
			        .show();
			}
		}
		return false; 
	}
	
	@Override 
	public void resetedPassword(User user) {
		
	 	// The dialog work runs on the UI thread, and the screen closes only when OK is pressed.
	 	runOnUiThread(new Runnable() {

	        public void run() {
				dismissLoading();

				new AlertDialog.Builder(ForgotPasswordActivity.this)
		        .setTitle(getResources().getString(R.string.oem_name))
			    .setMessage("A temporary password has been sent to your email address. Please make sure notifications.example is a trusted email sender.")
			    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
				})
				.show();
	        }
		 });

	}
	
}
