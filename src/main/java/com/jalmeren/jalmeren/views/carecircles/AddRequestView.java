/*
 * A form screen for creating a request. onCreate binds the notes field, request type selector and
 * table rows from request_form. When BaseView hands over a picked date, handleDateEntry shows it
 * formatted and stores it in time as epoch milliseconds shifted by the zone offset. The weight and
 * height hooks do nothing.
 */
package com.jalmeren.jalmeren.views.carecircles;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddRequestView extends BaseView{
	protected ActionBarSherlock mSherlock 		= ActionBarSherlock.wrap(this);
	
	protected TextView 			timeSelector;

	protected EditText 				notes;
	
	protected TextView 				requestTypeSelector;
	
	protected TableRow 				rowRequestType;
	
	protected TableRow 				rowTime;
	
	/**
	 * Stays empty until a date is picked; after that it holds the shifted milliseconds as a
	 * decimal string.
	 */
	protected String 				time = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		 mSherlock.setContentView(R.layout.request_form);
		 this.notes = (EditText)findViewById(R.id.notes); 
		 this.requestTypeSelector = (TextView)findViewById(R.id.requestTypeSelector);
		 this.rowRequestType = (TableRow)findViewById(R.id.rowRequestType);
		 this.rowTime = (TableRow)findViewById(R.id.rowTime);

		}



	@Override
	protected void handleDateEntry(Calendar calendar) {
			try{
				TextView textView = (TextView) this.findViewById(R.id.dateEntryText);
				// Formats with a 12-hour clock and an AM/PM marker, using the default locale's day
				// and month names.
				SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");			
				textView.setText(df.format(calendar.getTime()));
				// Subtracts the zone offset at that instant. For example, epoch 7200000 in a zone
				// at UTC+2 (offset 7200000) stores time as "0".
				time = String.valueOf(calendar.getTimeInMillis() -	calendar.getTimeZone().getOffset(calendar.getTimeInMillis()));								
			}
			catch(Exception e){
				e.printStackTrace();
			}			
		}


	@Override
	protected void handleWeightEntry(String weight) {
		
	}



	@Override
	protected void handleHeightEntry(String height) {
		
	}


}
