/*
 * Stand-in for Google Maps Android API v2, which no registry serves: a camera move, made by
 * CameraUpdateFactory. The stand-in map shows nothing, so a move has nothing to carry.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
