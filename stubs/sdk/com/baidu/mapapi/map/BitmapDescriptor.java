/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a marker image, here only the drawable it
 * was made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
