package com.google.android.gms.maps;

/** Stand-in for the maps SDK: told when the map can be used. */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
