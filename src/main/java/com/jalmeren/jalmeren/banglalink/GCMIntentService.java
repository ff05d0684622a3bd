/*
 * Turns incoming push messages into status-bar notifications while a user is logged in. The base
 * service registers with the sender id passed to its constructor and calls back here; the
 * registration, deletion and error callbacks only log. onMessage reads the text and the "a"
 * action, picks the screen a tap opens, posts the notification, and broadcasts a refresh when the
 * loop list is in front.
 */
package com.jalmeren.jalmeren.banglalink;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.jalmeren.jalmeren.activities.loopsocial.LoopFriendsActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopInvitationsActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.testflightapp.lib.TestFlight;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "[GCMIntentService Banglalink]";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
		
	public GCMIntentService() {
		super(SENDER_ID);
	}

	static void displayMessage(Context context, String message) {
		Log.i(TAG, message);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) { 
		displayMessage(context, "Device registered: " + registrationId); 
		TestFlight.passCheckpoint("Device registered: " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		displayMessage(context, "Device unregistered: " + registrationId);
	}

	/**
	 * Expects the extras "message" (the text shown) and "custom", a JSON object whose string field
	 * "a" picks the screen: "0" friends, "1" invitations, "2" or any other value loop list.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
			
		// Messages arriving while the "logged" flag is false or absent are dropped without a
		// notification.
		if(isLoggedIn()) {
		
			String message = intent.getStringExtra("message");
		    String custom = intent.getStringExtra("custom");
		    
		    JsonParser parser = new JsonParser();
		    JsonElement e = parser.parse(custom);
		    JsonObject customJson = e.getAsJsonObject();
		    // If "custom" is absent or has no "a" field, an exception is thrown here and no
		    // notification is posted.
		    String action = customJson.get("a").getAsString();
		    
		    TestFlight.passCheckpoint("Received push notification: " +  message);
		    displayMessage(context, message);
  
		    NotificationManager messageNotification = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		    int icon = R.drawable.ic_launcher;
		    CharSequence from = "JalmeRen";
		    long when = System.currentTimeMillis();
		    
		    Intent messageIntent = null;
		    if(action.equalsIgnoreCase("0")) {
		    	messageIntent = new Intent(context, LoopFriendsActivity.class); // Friends
		    } else if(action.equalsIgnoreCase("1")) {
		    	messageIntent = new Intent(context, LoopInvitationsActivity.class); // Invitations
		    } else {
		    	messageIntent = new Intent(context, LoopSocialListActivity.class); // Loop List
		    }
		    
		    messageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); // The opened activity is not kept in the history stack.
		    // Request code and flags are 0, so a later message for the same activity may get the
		    // existing PendingIntent back rather than a new one.
		    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, messageIntent, 0);		    
	    
		    Notification messageBox = new Notification(icon, from, when);
		    // The notification clears itself when tapped, and because the id below is reused, a
		    // new message arriving while one is still showing does not sound or vibrate again.
		    messageBox.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONLY_ALERT_ONCE;
		    Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
		    messageBox.sound = soundUri;
		    messageBox.defaults = Notification.DEFAULT_VIBRATE;
		    messageBox.setLatestEventInfo(context, from, message, pendingIntent);
		    // Id 0 is used for every message, so each new one replaces the previous notification
		    // instead of stacking.
		    messageNotification.notify(0, messageBox);
		    
		    // Compares against the fully qualified class name of the foreground activity; only on
		    // a match is the "UpdateLoopSocialListInvitations" broadcast sent.
		    String currentActivity = Utility.getCurrentActivityFromSystem(context);
		    if(currentActivity.equalsIgnoreCase("com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity")) {
		    	Intent intentTemp = new Intent("UpdateLoopSocialListInvitations");
		    	sendBroadcast(intentTemp);
		    }
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		String message = "Received deleted messages notification";
	    displayMessage(context, message);
	}
	
	@Override
	public void onError(Context context, String errorId) {
		displayMessage(context, "Received error: " + errorId);
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
	    displayMessage(context, "Received recoverable error: " + errorId);
		// Leaves the retry decision to the base class.
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * Reads the "logged" boolean from the private "user" preferences, false when unset.
	 */
	protected boolean isLoggedIn() {
		SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
		boolean logged = prefs.getBoolean("logged", false);
		return logged;
	}
}
