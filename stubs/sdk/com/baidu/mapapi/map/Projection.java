/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map): turns a point of the map view into a
 * position. The view's centre is the status target; each pixel away from it is 360 / (256 * 2^zoom)
 * degrees, as on a web map tile (the stand-in ignores the projection's distortion).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final View view;

	Projection(MapStatus status, View view) {
		this.status = status;
		this.view = view;
	}

	public LatLng fromScreenLocation(Point point) {
		double degrees = 360 / (256 * Math.pow(2, status.zoom));
		return new LatLng(status.target.latitude - (point.y - view.getHeight() / 2.0) * degrees,
				status.target.longitude + (point.x - view.getWidth() / 2.0) * degrees);
	}
}
