/*
 * Stand-in for the TestFlight SDK, which no registry serves (and whose service is gone): checkpoints
 * and remote log lines only go to the device log.
 */
package com.testflightapp.lib;

import android.util.Log;

public final class TestFlight {

	private static final String TAG = "TestFlight";

	private TestFlight() {
	}

	public static void passCheckpoint(String checkpointName) {
		Log.i(TAG, "Checkpoint: " + checkpointName);
	}

	public static void log(String message) {
		Log.i(TAG, message);
	}
}
