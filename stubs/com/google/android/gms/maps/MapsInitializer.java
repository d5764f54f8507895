package com.google.android.gms.maps;

import android.content.Context;

/** Stand-in for the maps SDK: there is no renderer to load, so it always succeeds (0). */
public final class MapsInitializer {

	public static int initialize(Context context) {
		return 0;
	}
}
