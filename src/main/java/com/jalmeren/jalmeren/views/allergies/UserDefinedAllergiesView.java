/*
 * Shows the form for adding an allergy the user names. It uses ActionBarSherlock to set split
 * action bar options and the user_defined_allergies layout, then binds the allergyName text field.
 * Nothing in this class reads the field, and the weight, height and date handlers do nothing.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Activity wherein the user can add self-labeled allergies (i.e. user-defined).
 */

public class UserDefinedAllergiesView extends BaseView {

	// ---------- UI References ----------
	protected EditText allergyName;

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Set before the content view, as ActionBarSherlock expects; the bar splits only on narrow
		// screens.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW );

		mSherlock.setContentView(R.layout.user_defined_allergies);
		// This runs after the layout is set so the lookup can find the field; a missing id leaves
		// allergyName null.
		allergyName = (EditText) findViewById(R.id.allergyName);

	}


	@Override
	protected void handleWeightEntry(String weightString) {}

	@Override
	protected void handleHeightEntry(String heightString) {}

	@Override
	protected void handleDateEntry(Calendar calendar) {}

}
