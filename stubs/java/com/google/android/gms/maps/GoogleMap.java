/*
 * Stand-in for Google Maps Android API v2, which no registry serves: a map that draws nothing and
 * keeps its camera (target and zoom), applying each update at once.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;

	GoogleMap() {
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
	}

	/** Moves the camera at once (there is nothing to animate) and reports the move finished. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}
}
