/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map): how the map would draw my position. The
 * stand-in map draws nothing.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
