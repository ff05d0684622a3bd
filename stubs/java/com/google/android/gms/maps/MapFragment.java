/*
 * Stand-in for Google Maps Android API v2, which no registry serves: a (native) fragment that shows an
 * empty grey area and hands out its GoogleMap, available as soon as the fragment exists.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFE0E0E0);
		return view;
	}

	public GoogleMap getMap() {
		// Never null, unlike the real one before its view is ready.
		return map;
	}
}
