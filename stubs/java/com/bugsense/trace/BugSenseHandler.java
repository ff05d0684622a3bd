/*
 * Stand-in for the BugSense crash reporter, which no registry serves (and whose service is gone):
 * starting a session does nothing but log it.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public final class BugSenseHandler {

	private BugSenseHandler() {
	}

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("BugSense", "Session not started (no crash reporting in this build)");
	}
}
