package com.google.android.gms.maps.model;

/** Stand-in for the maps SDK: a marker's image, a drawable of the app. */
public final class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
