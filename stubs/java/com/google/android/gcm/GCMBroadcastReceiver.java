/*
 * Stand-in for the GCM client library (gcm.jar), which no registry serves: receives the GCM
 * broadcasts (REGISTRATION and RECEIVE) and hands each one, unchanged, to the app's
 * GCMBaseIntentService, named by getGCMIntentServiceClassName.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Unlike the GCM client, no wake lock is held while the service starts.
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(service);
	}

	/** The service's class name; by default "<package>.GCMIntentService". */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
