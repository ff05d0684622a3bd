/*
 * Terms screen built on a WebView: the webview layout goes in through ActionBarSherlock with a
 * split action bar, and the WebView is bound to a field. No page is loaded here, and the entry
 * handlers are empty.
 */
package com.jalmeren.jalmeren.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;

public class TermsOfUseView extends BaseView {
	
	protected WebView webView;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.webview);
        
        // Found only after mSherlock.setContentView has installed the layout that holds this id.
        webView = (WebView) findViewById(R.id.webView);
        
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
