/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map behind a MapView. Nothing is
 * drawn; it keeps the map status, the markers and my-location data. A status change tells the
 * status listener (start, change, finish) on the main looper, and the map counts as loaded once
 * its view is attached and laid out. getMarkers() and clickMarker(Marker) are for tests, which
 * have no other way to see or tap a marker.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	/** The SDK's default: the centre of Beijing at zoom 12. */
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
	private MyLocationData locationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMapLoadedCallback loadedCallback;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		animateMapStatus(update);
	}

	/** Applies the update at once: the stand-in has no animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		final MapStatus changed = status;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (statusChangeListener != null) {
					statusChangeListener.onMapStatusChangeStart(changed);
					statusChangeListener.onMapStatusChange(changed);
					statusChangeListener.onMapStatusChangeFinish(changed);
				}
			}
		});
	}

	public Projection getProjection() {
		return new Projection(status, view);
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	/** The markers added so far, oldest first. For tests. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** Taps the marker as a user would; returns what the listener returned. For tests. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		// A view not yet attached runs this after its first layout, so it has its size by then.
		view.post(new Runnable() {

			@Override
			public void run() {
				if (loadedCallback != null) {
					loadedCallback.onMapLoaded();
				}
			}
		});
	}
}
