/*
 * Location entry screen for finding providers: it installs the location layout through
 * ActionBarSherlock and keeps the city, state and zip fields and the current-location label. It
 * also gets the GoogleMap from the map fragment. fieldsAreEmpty reports whether no part of an
 * address has been typed. The location manager, coordinates and best-provider fields are not set
 * here.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.util.Calendar;

public class LocationView extends BaseView {

	protected LocationManager mgr;
	protected EditText city;
	protected EditText state;
	protected EditText zipCode;
	protected TextView currentLocation;
	protected GoogleMap map;
	protected double lat;
	protected double lng;
	protected String best;

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.location);

		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		zipCode = (EditText) findViewById(R.id.zipCode);
		currentLocation = (TextView) findViewById(R.id.currentLocationLabel);

		// The map comes from the MapFragment declared in the layout, so this must run after the
		// content view is set.
		map = ((MapFragment) getFragmentManager()
				.findFragmentById(R.id.map)).getMap();

	}
	
	/**
	 * True only when all three fields are empty; for example, city "Boston" with an empty state
	 * and zip gives false.
	 */
	protected boolean fieldsAreEmpty(){
		return (city.getText().toString().isEmpty() && state.getText().toString().isEmpty() && zipCode.getText().toString().isEmpty());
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
