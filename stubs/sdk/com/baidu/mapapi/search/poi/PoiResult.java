/*
 * Stand-in for the Baidu map SDK search (com.baidu.mapapi.search.poi): the places a nearby search
 * found; null when it found none or failed, as in the SDK.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
	private final List<PoiInfo> pois;

	PoiResult(List<PoiInfo> pois) {
		this.pois = pois;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
