/*
 * A form screen for adding a care circle member. onCreate loads circle_member_form through the
 * ActionBarSherlock wrapper, binds the username and secret code fields, and reads the existingUser
 * flag from the launching intent to pick the form's wording. The date, weight and height hooks
 * from BaseView do nothing here.
 */
package com.jalmeren.jalmeren.views.carecircles;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AddMemberView extends BaseView{ 
	protected ActionBarSherlock mSherlock 		= ActionBarSherlock.wrap(this);	
	
	protected EditText 				username;
	
	protected EditText 			    secretCode;
		
	protected ImageView 			image;
	
	protected Boolean				existingUser;

	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		 mSherlock.setContentView(R.layout.circle_member_form);
		 
		 this.username = (EditText) findViewById(R.id.username);
		 this.secretCode = (EditText) findViewById(R.id.secretCode);
		 // getExtras() returns null when the intent has no extras, which makes this line throw, so
		 // the launcher must send a bundle. A missing key reads as false, which gives the new-user
		 // form.
		 this.existingUser = getIntent().getExtras().getBoolean("existingUser");		 		 		
		 // For a new user the hints are replaced and the secret code is masked as a password. For
		 // an existing user the layout's own hints and input stay.
		 if(existingUser == false){
			 this.username.setHint("New Username, Cell# or Email Address");
			 this.secretCode.setHint("Enter the Password");
			 this.secretCode.setTransformationMethod(PasswordTransformationMethod.getInstance());			 
		 }
		
	}
    
  

	@Override
	protected void handleDateEntry(Calendar calendar) {
	}

	@Override
	protected void handleWeightEntry(String weight) {
	}

	@Override
	protected void handleHeightEntry(String height) {
	}


}
