/*
 * Subclasses the GCM library's broadcast receiver only to name the service class it starts for
 * each incoming message.
 */
package com.jalmeren.jalmeren.banglalink;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Hands push intents to GCMIntentService, which lives outside the application package where the
 * default receiver would look for it.
 */
public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// Uses the class's own full name, so moving or renaming GCMIntentService keeps the
		// receiver pointing at it.
		return GCMIntentService.class.getName();
	}
}
