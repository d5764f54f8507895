package com.google.android.gms.maps;

/** Stand-in for the maps SDK: the plain map view draws no zoom controls, so there is nothing to switch. */
public final class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
