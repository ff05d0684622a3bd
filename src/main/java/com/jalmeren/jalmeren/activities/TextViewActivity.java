/*
 * Builds its view in code, with no layout file: selectable text inside a ScrollView.
 */
package com.jalmeren.jalmeren.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows a whole text, the extra "text" (a loop post's text opened from its card), scrollable.
 */
public class TextViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// Padding is in raw pixels, so it looks smaller on dense screens.
		text.setPadding(24, 24, 24, 24);
		text.setTextIsSelectable(true);
		// A missing "text" extra passes null, which shows an empty view.
		text.setText(getIntent().getStringExtra("text"));
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(text);
		setContentView(scrollView);
	}
}
