/*
 * Creates a request in a care circle from a chosen request type, a date and time, and notes. The
 * request is made on behalf of the user id stored in the parentCareReceiverUserId preference when
 * that value is non-empty, otherwise for the signed-in user. The type comes from
 * RequestTypesListActivity, opened with request code 1, and onActivityResult stores its id, TID
 * and name. Save requires a type and a time, then save() packs everything into a CareCircleRequest
 * with extra data and starts the request controller, whose created or error callback closes the
 * screen or shows the remote error.
 */
package com.jalmeren.jalmeren.activities.carecircles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.CareCircleRequestController;
import br.com.rentevia.jalmeren.api.models.CareCircleRequest;
import br.com.rentevia.jalmeren.api.models.CareCircleRequestExtraData;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.carecircles.AddRequestView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddRequestActivity extends AddRequestView implements ActionBarSherlock.OnCreateOptionsMenuListener, UserListener
{
	/**
	 * Filled from the "TID" result extra; save() parses it with Integer.parseInt, so it must hold
	 * a decimal integer by then.
	 */
	String requestTID = "";
	String requestTypeId = "";
	String requestTypeName = "";
	
	String careCircleId = "";
	String userId = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setTitle("New Request");
		
		careCircleId = getIntent().getStringExtra("careCircleId");
		
		// An empty stored value means no care receiver is set, so the request falls back to the
		// signed-in user.
		if (restorePreferences("parentCareReceiverUserId").equalsIgnoreCase(""))
		{
			userId = user.getUserId();
		}
		else
		{
			userId = restorePreferences("parentCareReceiverUserId");
		}
		
		rowRequestType.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AddRequestActivity.this, RequestTypesListActivity.class);			
				// Request code 1 is the value onActivityResult checks to recognise the type
				// selection.
				startActivityForResult(intent, 1);
			}
		});
		
		rowTime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Starts at the current time; if the shown date text does not match the pattern,
				// the exception is printed and the picker opens at now instead.
				Calendar today = Calendar.getInstance();
				// The pattern is weekday, month, day, year, then 12-hour time with an AM/PM
				// marker, parsed in the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
				
				try
				{
					today.setTime(sdf.parse(((TextView) findViewById(R.id.dateEntryText)).getText().toString()));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				
				dateEntry(false, today, "Select Date");
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AlertDialog alert;
		hideKeyboard(notes);
		
		if(item.getTitle().toString().equalsIgnoreCase("Save"))
		{
			// A missing type is reported before a missing time, so only the first gap is shown per
			// tap.
			if(requestTypeId.isEmpty()) {
				alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage("Please specify a Request Type").create();
				alert.show();
				timerDelayRemoveDialog(3000, alert);
				dismissLoading();
			}
			  else if(time.isEmpty()) {
				  alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage("Please specify Time").create();
				  alert.show();
				  timerDelayRemoveDialog(3000,alert);
				  dismissLoading();
			  }
			  else {
				  save();
			  }
		}
		else if(item.getTitle().toString().equalsIgnoreCase("Cancel"))
		{
			Intent intent = getIntent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private void save()
	{
		showLoading("Saving...");
		CareCircleRequest ccr = new CareCircleRequest();
		ccr.setCareCircleId(careCircleId);
		ccr.setUserId(userId);
		ccr.setRequestTypeId(requestTypeId);
		// The listener is attached before start() so the created or error callback reaches this
		// activity.
		ccr.addResourceListener(this);
		
		CareCircleRequestExtraData extraData = new CareCircleRequestExtraData();
		
		extraData.setStartDate(time);
		// The end date is always sent as "0"; only the start date comes from the picker.
		extraData.setEndDate("0");
		extraData.setNotes(notes.getText().toString());
		extraData.setName(requestTypeName);
		// Throws NumberFormatException if requestTID is empty or not numeric.
		extraData.setTypeId(Integer.parseInt(requestTID));
		ccr.setExtraData(extraData);
		
		CareCircleRequestController controller = new CareCircleRequestController();
		controller.setCareCircleRequest(ccr);
		controller.setAction(CareCircleRequestController.CREATE);
		controller.start();
	}
	
	@Override
	public void created(RestfulResource resource)
	{
		dismissLoading();
		finish();
	}
	
	@Override
	public void error(final RestfulResource resource)
	{
		dismissLoading();
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog alert = new AlertDialog.Builder(AddRequestActivity.this)
	            .setTitle(getResources().getString(R.string.oem_name))
	            .setMessage("Error: " + resource.getRemoteError())
	            .setPositiveButton("OK", null).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			// data is null when the list screen finishes without a result intent, which leaves any
			// earlier selection unchanged.
			if (data != null)
			{
				if (data.hasExtra("requestTypeId"))
				{
					// Only the presence of requestTypeId is checked, so TID and the name are taken
					// as given and may be null.
					requestTID = data.getStringExtra("TID");
					requestTypeId = data.getStringExtra("requestTypeId");
					requestTypeName = data.getStringExtra("requestTypeName");
					requestTypeSelector.setText(requestTypeName);
				}
			}
		}
	}
	
}
