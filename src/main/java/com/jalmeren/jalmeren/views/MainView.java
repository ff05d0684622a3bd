/*
 * Start screen with login and signup entry points. onCreate drops the title bar, inflates main,
 * and binds the buttons, two view flippers and the main, sign-in and sign-up panels to protected
 * fields. Only the login button gets a listener here; it opens EmailSigninActivity. The three
 * BaseView entry handlers are empty.
 */
package com.jalmeren.jalmeren.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalmeren.jalmeren.activities.EmailSigninActivity;
import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;

public class MainView extends BaseView {

	protected Button loginButton;
	
	protected Button signupButton;

	/**
	 * Bound to the switcher id in main; menuViewFlipper below uses the viewFlipper id.
	 */
	protected ViewFlipper backgroundViewFlipper;

	protected ViewFlipper menuViewFlipper;

	protected View mainView;

	protected View signinView;

	protected View signupView;
	
	protected ImageView signinBack;
	
	protected ImageView signupBack;
	
	protected Button emailLoginButton;
	
	protected Button facebookLoginButton;
	
	protected Button emailSignupButton;
	
	protected Button facebookSignupButton;
	
	protected Button cancelMain;
	
	protected TextView signupDescription;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content is added, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		loginButton = (Button) findViewById(R.id.login);
		signupButton = (Button) findViewById(R.id.signup);
		backgroundViewFlipper = (ViewFlipper) findViewById(R.id.switcher);

		menuViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		mainView = findViewById(R.id.main_view);
		signinView = findViewById(R.id.signin_view);
		signupView = findViewById(R.id.signup_view);

		signinBack = (ImageView) findViewById(R.id.signin_back);
		signupBack = (ImageView) findViewById(R.id.signup_back);
		
		emailLoginButton = (Button) findViewById(R.id.emailLogin);
		emailSignupButton = (Button) findViewById(R.id.emailSignup);
		
		// Each tap starts a new EmailSigninActivity on top of this screen, with no intent flags,
		// so MainView stays beneath it in the back stack.
		loginButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent = new Intent(MainView.this, EmailSigninActivity.class);
		        startActivity(intent);
		    }
		});
		
		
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
