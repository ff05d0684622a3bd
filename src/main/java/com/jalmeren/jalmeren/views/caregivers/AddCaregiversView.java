/*
 * Screen for adding a caregiver by email address: it installs the add_caregiver layout and keeps
 * its email field and its add and cancel buttons, which get no click listeners here.
 */
package com.jalmeren.jalmeren.views.caregivers;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AddCaregiversView extends BaseView {
	
	protected EditText emailAddres;
	protected Button add;
	protected Button cancel;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.add_caregiver);
		
		// These lookups must come after setContentView, because before that the views do not exist
		// and findViewById returns null.
		emailAddres = (EditText) findViewById(R.id.emailAddres);
		add = (Button) findViewById(R.id.add);
		cancel = (Button) findViewById(R.id.cancel);
	}

	
	@Override
	protected void handleWeightEntry(String weight) {
		
	}

	
	@Override
	protected void handleHeightEntry(String height) {
		
	}

	@Override
	protected void handleDateEntry(Calendar c) {
		
	}
}
