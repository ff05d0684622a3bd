/*
 * Base screen for provider search: it turns on the platform action bar, shows the providers
 * layout, reads the oem_id integer from resources and keeps the tables, scroll view and label.
 * showLoading and dismissLoading bracket a request with a blocking progress dialog and a 45-second
 * timeout callback on the shared handler. dismissLoading and onDestroy both clear that callback,
 * and dismissLoading also resets fetching to false.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.activities.BaseActivity;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

public class ProvidersView extends BaseActivity implements RestfulResourceListener {

	protected UITableView providersTableView;
	protected UITableView buttonsTableView;
	protected SearchView mSearchView;
	protected Boolean fetching = false;
	protected int oemId = 0;
	protected CustomProgressDialog progressDialog;
	protected ScrollView scrollView;
	protected TextView providersLabel;
	protected Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content is installed.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		this.setContentView(R.layout.providers);

		// Parsed from a string resource; a non-numeric value throws NumberFormatException here.
		oemId = Integer.parseInt(this.getResources().getString(R.string.oem_id));

		providersTableView = (UITableView) findViewById(R.id.providersTableView);
		buttonsTableView = (UITableView) findViewById(R.id.buttonsTableView);
		// This id comes from the table library's own R class, not the app's.
		scrollView = (ScrollView) findViewById(br.com.dina.ui.R.id.scrollView);
		providersLabel = (TextView) findViewById(R.id.providersLabel);
	}

	protected void showLoading() {
		progressDialog = new CustomProgressDialog(this);
		progressDialog.setContentView(R.layout.progress_dialog);
		// Not cancelable at first, so the back key cannot close it while the search runs.
		progressDialog.setCancelable(false);
		final TextView text = (TextView) progressDialog.findViewById(R.id.message);
		text.setText("Searching...");
		progressDialog.show();

		final long delayMillis = 45000L;
		// After the delay the dialog becomes cancelable and cancelling closes the screen
		handler.postDelayed(new Runnable() {
			public void run() {
				text.setText("The request is taking too long.Tap to try again later");
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
		}, delayMillis);
	}

	protected void dismissLoading() {

		fetching = false;
		// Passing null removes every pending callback and message on this handler, so the timeout
		// text cannot appear after the dialog is gone.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The delayed "taking too long" callback must not outlive the screen.
		handler.removeCallbacksAndMessages(null);
	}

	public void showAlert(String msg, Activity activity) {
		// Non-cancelable alert. The OK listener is empty because tapping the button already closes
		// the dialog.
		new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

}
