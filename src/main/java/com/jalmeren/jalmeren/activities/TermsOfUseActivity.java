/*
 * Loads the terms page into the inherited web view and turns the action bar's two buttons into the
 * activity result that the caller reads.
 */
package com.jalmeren.jalmeren.activities;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.TermsOfUseView;

/**
 * Shows the terms of use before a sign-up. Accept returns 201 for the extra loginType "email" and
 * 202 for "facebook" (the codes MainActivity waits for); Decline returns RESULT_CANCELED.
 */
public class TermsOfUseActivity extends TermsOfUseView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Terms of Use");
		// With a WebViewClient set, links tapped in the page open inside this web view instead of
		// going to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getResources().getString(R.string.oem_terms_of_use));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Decline").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Accept").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are told apart by title, since they were added without ids; any loginType other
		// than "facebook", including none, yields LOGIN_EMAIL.
		if (item.getTitle().toString().equalsIgnoreCase("Accept"))
			setResult("facebook".equals(getIntent().getStringExtra("loginType")) ? MainActivity.LOGIN_FACEBOOK : MainActivity.LOGIN_EMAIL);
		else
			setResult(RESULT_CANCELED);
		finish();
		return true;
	}
}
