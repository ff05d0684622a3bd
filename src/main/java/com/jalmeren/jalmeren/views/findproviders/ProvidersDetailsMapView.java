/*
 * Map screen centred on an address passed in the "local" intent extra. getLocation geocodes that
 * text into a LatLng, and onCreate moves the camera there, or only logs when nothing is found. The
 * location manager is obtained but not read here.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;

public class ProvidersDetailsMapView extends BaseView {

	protected GoogleMap map;
	protected LocationManager mgr;
	protected LatLng local ;
	protected double lat;
	protected double lng;
	protected String best;
	protected String locality;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mapview);

		mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Without the extra, locality stays null. The geocoder rejects a null name with
		// IllegalArgumentException, which getLocation catches, so local ends up null.
		if(getIntent().hasExtra("local")){
			locality = getIntent().getStringExtra("local");
		}
		local = this.getLocation(locality);
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		if(local == null){
			Log.d("Location No Found", "Location Not Found");
			
		} else {
			Log.d("Local if != null", local.toString());				
			// Jumps straight to zoom 15 on the spot, then animates out to zoom 10 over 2000 ms.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(local, 15));
			map.animateCamera( CameraUpdateFactory.zoomTo( 10 ) , 2000, null);
		}
	}


	protected LatLng getLocation(String fullAddress) {
		Geocoder geo = new Geocoder(ProvidersDetailsMapView.this);
		LatLng latLng = null;
		double latitude = 0;
		double longitude = 0;
		try {
			// Asks for up to five matches and uses only the first. An empty list makes get(0)
			// throw; the catch prints the error and null is returned.
			List<Address> foundGeocode = geo.getFromLocationName(fullAddress, 5);

			if (foundGeocode == null)
				return null;

			Address loc = foundGeocode.get(0);
			latitude = loc.getLatitude();
			longitude = loc.getLongitude();
			latLng= new LatLng(latitude,longitude);
			Log.d("Local ===============================", latLng.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return latLng;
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
