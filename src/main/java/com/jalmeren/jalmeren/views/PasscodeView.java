/*
 * Passcode screen: with no title bar, it inflates passcode and binds two view flippers, the main
 * and passcode panels, and a lock image to protected fields. The BaseView entry handlers are
 * empty.
 */
package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;

public class PasscodeView extends BaseView {

	protected ViewFlipper backgroundViewFlipper;

	protected ViewFlipper menuViewFlipper;

	protected View mainView;

	protected View passcodeView;
	
	protected ImageView lock;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Requested before super.onCreate and setContentView, since window features must be set
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode);

		backgroundViewFlipper = (ViewFlipper) findViewById(R.id.switcher);

		menuViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		mainView = findViewById(R.id.main_view);
		// The passcode panel is looked up under the signin_view id in the passcode layout.
		passcodeView = findViewById(R.id.signin_view);

		lock = (ImageView) findViewById(R.id.lock);
		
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
