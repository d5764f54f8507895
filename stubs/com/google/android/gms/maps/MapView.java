package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the maps SDK (its map renderer lives in Google Play services, which is not rebuilt): a plain
 * view without tiles that shows its map's markers and info window over the camera's place, and hands its
 * GoogleMap to getMapAsync's callback on the main thread.
 */
public class MapView extends FrameLayout {

	private final GoogleMap map = new GoogleMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		post(() -> callback.onMapReady(map));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.place();
	}
}
