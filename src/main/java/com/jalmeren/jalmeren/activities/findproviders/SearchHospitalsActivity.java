/*
 * Reuses the whole clinic search of SearchPharmaciesActivity and overrides only the provider type
 * sent to the server and the icon on each row.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import com.jalmeren.jalmeren.harvard.R;

/**
 * Urgent care clinics: the search of SearchPharmaciesActivity for the providers of type "3"
 * (hospitals, urgent care centers among them).
 */
public class SearchHospitalsActivity extends SearchPharmaciesActivity {

	@Override
	protected String providerType() {
		return "3";
	}

	@Override
	protected int providerIcon() {
		return R.drawable.hospital;
	}
}
