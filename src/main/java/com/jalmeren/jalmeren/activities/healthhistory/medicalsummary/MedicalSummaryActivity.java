/*
 * Opens the medical summary in WebViewActivity by copying the "medicalSummary" extra to "url".
 */
package com.jalmeren.jalmeren.activities.healthhistory.medicalsummary;

import android.os.Bundle;

import com.jalmeren.jalmeren.activities.WebViewActivity;

/**
 * Shows the user's medical summary: the web page whose URL PersonalHealthRecords passes in the
 * extra "medicalSummary".
 */
public class MedicalSummaryActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// WebViewActivity loads the extra "url".
		getIntent().putExtra("url", getIntent().getStringExtra("medicalSummary"));
		// This call comes after the copy, so the "url" extra is already set when the superclass
		// starts.
		super.onCreate(savedInstanceState);
	}
}
