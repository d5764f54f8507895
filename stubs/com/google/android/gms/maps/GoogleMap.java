package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maps SDK's map, drawn by MapView: each marker is its icon, placed by the Web Mercator
 * projection around the camera's target at its zoom and described by its title. A tap on a marker goes to the
 * marker listener and, unless that consumed it, centres the marker and opens its info window (the adapter's
 * window, else its contents, else the title); a tap on the window goes to the info window listener.
 */
public final class GoogleMap {

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final Map<Marker, View> pins = new LinkedHashMap<>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private Marker shown;
	private View window;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(final MarkerOptions options) {
		final Marker marker = new Marker(this, options);
		ImageView pin = new ImageView(view.getContext());
		pin.setImageResource(options.getIcon().resourceId);
		pin.setContentDescription(options.getTitle());
		pin.setOnClickListener(v -> {
			if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
				target = options.getPosition();
				marker.showInfoWindow();
			}
		});
		pins.put(marker, pin);
		view.addView(pin, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		place();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (update.bounds != null && view.getWidth() > 0) {
			double[] sw = project(update.bounds.southwest, 0), ne = project(update.bounds.northeast, 0);
			double scale = Math.min((view.getWidth() - 2 * update.padding) / Math.max(ne[0] - sw[0], 1e-9),
					(view.getHeight() - 2 * update.padding) / Math.max(sw[1] - ne[1], 1e-9));
			zoom = (float) Math.min(21, Math.log(scale) / Math.log(2));
		}
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
		place();
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}

	public void clear() {
		hideInfoWindow(shown);
		for (View pin : pins.values())
			view.removeView(pin);
		pins.clear();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** The markers' side: Marker.showInfoWindow. */
	public void showInfoWindow(final Marker marker) {
		hideInfoWindow(shown);
		View content = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (content == null && infoWindowAdapter != null)
			content = infoWindowAdapter.getInfoContents(marker);
		if (content == null) {
			content = new TextView(view.getContext());
			((TextView) content).setText(marker.getTitle());
		}
		if (content.getParent() != null)
			((ViewGroup) content.getParent()).removeView(content);
		content.setOnClickListener(v -> {
			if (onInfoWindowClickListener != null)
				onInfoWindowClickListener.onInfoWindowClick(marker);
		});
		view.addView(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		shown = marker;
		window = content;
		place();
	}

	/** The markers' side: Marker.hideInfoWindow. */
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == shown) {
			view.removeView(window);
			shown = null;
			window = null;
		}
	}

	/** The markers' side: Marker.isInfoWindowShown. */
	public boolean isInfoWindowShown(Marker marker) {
		return marker == shown;
	}

	/** Puts each pin's point, and the open window above its pin, where the camera shows them. */
	void place() {
		double[] centre = project(target, zoom);
		for (Map.Entry<Marker, View> entry : pins.entrySet()) {
			double[] at = project(entry.getKey().getPosition(), zoom);
			View pin = entry.getValue();
			pin.setTranslationX((float) (at[0] - centre[0] + view.getWidth() / 2.0 - pin.getWidth() / 2.0));
			pin.setTranslationY((float) (at[1] - centre[1] + view.getHeight() / 2.0 - pin.getHeight()));
			if (entry.getKey() == shown) {
				window.setTranslationX(pin.getTranslationX() + pin.getWidth() / 2f - window.getWidth() / 2f);
				window.setTranslationY(pin.getTranslationY() - window.getHeight());
			}
		}
	}

	/** Web Mercator: the point in pixels of the world map at this zoom, 256 dp wide at zoom 0. */
	private double[] project(LatLng point, float zoom) {
		double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(point.latitude));
		return new double[] { (point.longitude / 360 + 0.5) * world,
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world };
	}
}
