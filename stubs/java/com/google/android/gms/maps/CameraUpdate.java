/*
 * Stand-in for Google Maps Android API v2, which no registry serves: a camera move, made by
 * CameraUpdateFactory, to a new target and/or zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	/** The new target, or null to keep the current one. */
	final LatLng target;
	/** The new zoom, or NaN to keep the current one. */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
