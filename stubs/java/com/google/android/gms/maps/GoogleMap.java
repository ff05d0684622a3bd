/*
 * Stand-in for Google Maps Android API v2, which no registry serves: a map that draws nothing, so
 * moving its camera changes nothing to be seen.
 */
package com.google.android.gms.maps;

public final class GoogleMap {

	/** Told when a camera animation ends; the app passes none. */
	public interface CancelableCallback {
	}

	GoogleMap() {
	}

	public void moveCamera(CameraUpdate update) {
	}

	/**
	 * Does nothing; the real map animates and then calls back.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
	}
}
