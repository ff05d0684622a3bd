/*
 * Shows a web page in a WebView whose settings and content come from the launching intent's
 * extras. onCreate sets the title, icon and zoom options. It starts a view-count update when a
 * video is passed as JSON. It installs a client that intercepts special URL schemes, then either
 * POSTs a body built from a JSON extra or loads a plain url extra. Intercepted links may finish
 * the activity, restart it or hand a redirect URL back as the activity result. The options menu
 * adds at most one button, and its title decides whether the rating screen or the terms page
 * opens.
 */
package com.jalmeren.jalmeren.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.rentevia.jalmeren.api.controllers.VideosController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Video;
import br.com.rentevia.jalmeren.api.resourcelisteners.VideoListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.activities.videos.VideoRatingActivity;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends BaseView implements ActionBarSherlock.OnCreateOptionsMenuListener, VideoListener {
	/**
	 * Assigned in onCreate and used later by state saving, back handling and the key check in
	 * onKeyUp.
	 */
	WebView webView;
	String url;
	/**
	 * Label of the only menu item; stays empty unless onCreate copies the bottomButton extra.
	 */
	String bottomButton = "";
	Bundle extras;
	private static final String TAG = "[WebView]";
	/**
	 * Matched in onActivityResult to recognise the answer from the rating screen.
	 */
	private static final int REQUEST_CODE_RATE_VIDEO = 123;
	/**
	 * Last rating returned by the rating screen, sent back to it the next time it opens; 0 until a
	 * result arrives.
	 */
	private int currentRating = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The loading dialog shown here is closed by onPageFinished or updatedViewCount, whichever
		// runs.
		showLoading("Loading...");
		setContentView(R.layout.webview);

		if (this.getIntent().hasExtra("title")) {
			fillActivityTitle("title");
		}

		if (this.getIntent().hasExtra("image")) {
			fillActivityImage("image");
		}
		
		// The video extra holds JSON that Gson turns into a Video; this activity is attached as
		// its listener before start() so the controller's result reaches updatedViewCount.
		if (this.getIntent().hasExtra("video")) {
			Gson gson = new Gson();
			Video video = gson.fromJson(this.getIntent().getStringExtra("video"), Video.class);
			
			VideosController videosController = new VideosController();
			// Action 2 updates the video's view counter
			videosController.setAction(VideosController.UPDATE_VIEW_COUNT);
			video.addResourceListener(this);
			videosController.setVideo(video);
			videosController.start();
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Only the presence of these zoom extras is checked; their values are never read.
		if (this.getIntent().hasExtra("textZoom")) {
			webView.getSettings().setTextZoom(0);
		}
		if (this.getIntent().hasExtra("pageZoom")) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		if (this.getIntent().hasExtra("textZoomSmallest")) {
			WebSettings settings = webView.getSettings();
			settings.setTextSize(WebSettings.TextSize.SMALLEST);
		}
		if (this.getIntent().hasExtra("OutbreaksUrl")) {
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportMultipleWindows(true);
			
		}

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		
		// Messages from page scripts go to logcat at error level; returning true marks them as
		// handled.
		WebChromeClient client = new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				Log.e(" [WEBVIEW CONSOLE] ",cm.message() + " -- From line " +
						 cm.lineNumber() + " of " + cm.sourceId());
				return true;
			}
		};
		
		webView.setWebChromeClient(client);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Refuse pages whose certificate cannot be verified
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading (WebView view, String url) {
				// The recipient comes from the fixed mailto Uri below, not from the clicked link,
				// and the page reloads after the composer opens.
				if(url.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setType("text/html");
					intent.putExtra(Intent.EXTRA_SUBJECT, "");
					intent.putExtra(Intent.EXTRA_TEXT, "");

					intent.setData(Uri.parse("mailto:support@company.example"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					view.reload();
				} else if (url.startsWith("urn:")) {
					view.stopLoading();
				} else if (url.startsWith("jalmeren:") || url.startsWith("refillByScan:")) {
					view.stopLoading();

					Uri uri = Uri.parse(url);
	               String urlAction = uri.getQueryParameter("action");
	               if(!RestfulResource.IS_PRODUCTION){
	            	   System.out.println("RETURN WALGREENS, url: " + url );
	               }
	               if (urlAction != null && !urlAction.isEmpty() && !urlAction.equalsIgnoreCase("back")) {
	            	   if(urlAction.equalsIgnoreCase("cancel")) {
	            		   finish();
	            	   } else if(urlAction.equalsIgnoreCase("close")) {
	            		   finish();
	            	   } else if(urlAction.equalsIgnoreCase("fillAnother")) {
	            		   restart();
	            	   } else if(urlAction.equalsIgnoreCase("refillTryAgain")) {
	            		   finish();
	            	   }
	                }
				}

				// With the pemp extra, these settings are applied again on every intercepted
				// navigation.
				if (getIntent().hasExtra("pemp")) {
					view.getSettings().setJavaScriptEnabled(true);
					view.getSettings().setBuiltInZoomControls(true);
					view.getSettings().setTextZoom(0);
					view.getSettings().setLoadWithOverviewMode(true);
					view.getSettings().setUseWideViewPort(true);
					view.getSettings().setSupportMultipleWindows(true);
					view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					view.setScrollbarFadingEnabled(true);
				}
				// The Working dialog appears on every intercepted URL in this mode. Once a URL
				// contains the value of redirectUrlTokenKey, the launching intent is returned with
				// redirectUrl added under the DEVICE_AUTHORIZATION result code and the activity
				// ends.
				if(getIntent().hasExtra("deviceAuthorization")) {
					showLoading("Working...");

					if(getIntent().hasExtra("redirectUrlTokenKey")  && url.contains(getIntent().getExtras().getString("redirectUrlTokenKey"))) {
						
						Intent data = getIntent();
							data.putExtra("redirectUrl", url);
							setResult(DevicesAndAppsActivity.DEVICE_AUTHORIZATION, data);
							finish();
					
					}
				}
				
				// Returning false lets the WebView handle the URL itself; the mail, urn and app-scheme
				// links handled above are no pages, so true keeps the current page.
				return url.startsWith("mailto:") || url.startsWith("urn:") || url.startsWith("jalmeren:") || url.startsWith("refillByScan:");
			}
			@TargetApi(Build.VERSION_CODES.KITKAT) 
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// After every page load, four scripts set fixed font sizes on elements matching
				// .block, li, .nam and .date.
				String javascript = "javascript: " + "for (var i = 0; i < document.querySelectorAll('.block').length; i++) { document.querySelectorAll('.block')[i].style.fontSize = '14px'; }";
				String javascript2 = "javascript: " + "for (var i = 0; i < document.querySelectorAll('li').length; i++) { document.querySelectorAll('li')[i].style.fontSize = '12px'; }";
                String javascript3 = "javascript: " + "for (var i = 0; i < document.querySelectorAll('.nam').length; i++) { document.querySelectorAll('.nam')[i].style.fontSize = '16px'; }";
                String javascript4 = "javascript: " + "for (var i = 0; i < document.querySelectorAll('.date').length; i++) { document.querySelectorAll('.date')[i].style.fontSize = '14px'; }";
                
                String[] jsStringArray = {javascript, javascript2, javascript3, javascript4};
                
		        // evaluateJavascript exists from KitKat on; older versions run the same scripts by
		        // loading them as javascript: URLs. The script results are ignored.
		        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		        	for (String jsString : jsStringArray) {
		        		view.evaluateJavascript(jsString, new ValueCallback<String>() {
		        		@Override
		        		public void onReceiveValue(String s) {
		        		}
		        		});
		        	}
		        }else {
		        	for (String jsString : jsStringArray) {		        		
		        		view.loadUrl(jsString);
		        	}
				}
		        // Closes the dialog from onCreate or the Working dialog once each page finishes.
		        dismissLoading();
			}
			
			

		});
		
		
		// The extra must parse to a JSON object with landingUrl and token members. Gson's toString
		// keeps the quotes of a string value, so replace strips them: "\"abc\"" becomes abc.
		if (this.getIntent().hasExtra("walgreensBodyData")) {
			JsonParser parser = new JsonParser();
			JsonElement walgreensElement = parser.parse(getIntent().getExtras().getString("walgreensBodyData"));
			
			JsonObject walgreens = walgreensElement.getAsJsonObject();
			
			String landingUrl = walgreens.get("landingUrl").toString().replace("\"", "");
			String token = walgreens.get("token").toString().replace("\"", "");
			
			String rxNumber = getIntent().getExtras().getString("rxNumber");
			// The version stays empty if the package lookup fails.
			String appVersion = "";
			try {
				appVersion = Utility.getAppVersion(this);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String deviceName = Utility.getDeviceName();
			
			// appCallBackScheme and appCallBackAction tell the landing page to return through a
			// jalmeren: link whose action parameter shouldOverrideUrlLoading reads.
			String postBodyString = "{"
			+"\"trackingId\":\"gmd_userid\","
			+"\"affId\":\"geniemd\","
			+"\"act\":\"chkExpRx\","
			+"\"pkStoreNo\":\"\","
			+"\"appId\":\"refillByScan\","
			+"\"rxNo\":\"" + rxNumber + "\","
			+"\"token\":\""+ token + "\","
			+"\"appCallBackScheme\":\"jalmeren://walgreensRefill\","
			+"\"appCallBackAction\":\"action\","
			+"\"appver\":\"" + appVersion + "\","
			+"\"devinf\":\"" + deviceName + "\""
			+"}";


			byte[] postDataBytes = EncodingUtils
			.getBytes(postBodyString, "BASE64");
			
			if(!RestfulResource.IS_PRODUCTION){
				System.out.println("POST TO walgreens: " + landingUrl);
			}
			
			// The landing page is opened with a POST of the bytes built above instead of a GET.
			webView.postUrl(landingUrl, postDataBytes);
		} else if (this.getIntent().hasExtra("url")) {
			// Without the JSON body extra, the plain url extra is loaded; if neither is present,
			// nothing is loaded.
			extras = this.getIntent().getExtras();
			url = extras.getString("url");
			webView.loadUrl(url);
		}
		if (this.getIntent().hasExtra("bottomButton")) {
			bottomButton = getIntent().getStringExtra("bottomButton");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView's history in the same bundle that onRestoreInstanceState later hands
		// to restoreState.
		webView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}

	/**
	 * Relaunches with the same intent, extras included, so onCreate runs again from the start.
	 */
	protected void restart() {
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	// Not used by this activity.
	@Override
	protected void handleDateEntry(Calendar date) {
	}

	// Not used by this activity.
	@Override
	protected void handleHeightEntry(String height) {
	}

	// Not used by this activity.
	@Override
	protected void handleWeightEntry(String weight) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item's title is the text itemSelectedFromMenu later compares against.
		if (this.getIntent().hasExtra("bottomButton")) {
			menu.add(bottomButton).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}

	@Override
	public boolean itemSelectedFromMenu(MenuItem item) {
		// Items are told apart by title, ignoring case. "Rate Video" works only when a video extra
		// exists; "Disclaimer" opens another instance of this activity on the terms URL resource.
		if (item.getTitle().toString().equalsIgnoreCase("Rate Video")) {
			if (this.getIntent().hasExtra("video")) {
				Intent intent = new Intent(this, VideoRatingActivity.class);
				intent.putExtra("video", this.getIntent().getStringExtra("video"));
				intent.putExtra("currentRating",
						this.currentRating);
				this.startActivityForResult(intent,
						WebViewActivity.REQUEST_CODE_RATE_VIDEO);
			}
		} else if (item.getTitle().toString().equalsIgnoreCase("Disclaimer")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", this.getResources().getString(R.string.oem_terms_of_use));
			intent.putExtra("title", "Terms of Use");
			this.startActivity(intent);
		}

		return true;
	}
	@Override
	public void fillActivityTitle(String extraTitle) {
		Window androidWindow = getWindow();

		String title;

		// Both the window title and the activity title take the same extra value.
		if (this.getIntent().hasExtra(extraTitle)) {
			androidWindow.setTitle(this.getIntent().getExtras()
					.getString(extraTitle));
			title = this.getIntent().getExtras().getString(extraTitle);
			this.setTitle(title);

		}
	}

	public void fillActivityImage(String image) {

		// The extra is read as an int and used as a drawable resource id for the action bar icon.
		getActionBar().setIcon(getIntent().getExtras().getInt(image));
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Swaps the page for a blank one after the default back handling has run.
	    webView.loadUrl("about:blank");
	}

	@Override
	public void updatedViewCount(Video video) {
		// dismissLoading is posted to the UI thread, where dialogs have to be touched.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissLoading();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK answer from the rating screen updates the rating; any other result
		// keeps the previous value.
		if (requestCode == REQUEST_CODE_RATE_VIDEO && resultCode == RESULT_OK) {
			if (data.hasExtra("currentRating")) {
				currentRating = data.getIntExtra("currentRating", 0);

			}
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the POSTed page is shown and its title isn't "Error Page", the back key release is
		// not passed to the base class.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) &&
			getIntent().hasExtra("walgreensBodyData") && 
			!"Error Page".equalsIgnoreCase(webView.getTitle()))
		{
			return false;
		}
		
		return super.onKeyUp(keyCode, event);
	}
}
