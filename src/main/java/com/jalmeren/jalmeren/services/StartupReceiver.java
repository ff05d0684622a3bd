/*
 * Sets a repeating wake-up alarm that starts CalendarService about every 60 seconds. It does so
 * when this receiver gets a broadcast, and also when other code calls createCalendarAlarm
 * directly.
 */
package com.jalmeren.jalmeren.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;

public class StartupReceiver extends BroadcastReceiver {
	
	/**
	 * Multiplied by 1000 below, giving an interval of 60000 ms.
	 */
	private final static int SECONDS_INTERVAL_TO_CHECK_CALENDAR = 60;

	@Override
    public void onReceive(Context context, Intent intent) {
		StartupReceiver.createCalendarAlarm(context);
	}

	public static void createCalendarAlarm(Context context) {
		// Create Intent pointing to the Service class
	    Intent startServiceIntent = new Intent();
	    startServiceIntent.setClassName("com.jalmeren.jalmeren."+context.getResources().getString(R.string.oem_namespace), "com.jalmeren.jalmeren.services.CalendarService");
	    
	    // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
	    // AlarmManager replaces the existing alarm rather than adding a second one.
	    PendingIntent pIntent = PendingIntent.getService(context, 0, 
	    		startServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    
	    // The first run is due at once. Inexact repeating lets the system batch later runs, so
	    // gaps can exceed 60 seconds.
	    alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), SECONDS_INTERVAL_TO_CHECK_CALENDAR*1000, pIntent);
	}

}
