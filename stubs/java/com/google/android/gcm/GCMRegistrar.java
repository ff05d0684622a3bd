/*
 * Stand-in for the GCM client library (gcm.jar), which no registry serves. With no Google servers,
 * register() makes a local registration id and delivers it as the GCM service would: a REGISTRATION
 * broadcast to the app's package, which its GCMBroadcastReceiver passes to its GCMBaseIntentService;
 * that stores the id (see getRegistrationId) and calls onRegistered.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Registers for the given senders; the id reaches the app's service asynchronously. */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		String registrationId = "local-" + UUID.randomUUID();
		Log.v(TAG, "Registering " + context.getPackageName() + " for " + senderIds.length + " sender(s)");
		Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, registrationId);
		context.sendBroadcast(intent);
	}

	/** The stored registration id, or "" when not registered. */
	public static String getRegistrationId(Context context) {
		// Unlike the GCM client, which returns "" once the app's version code differs from the one
		// saved with the id, this stub ignores the app version.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
