/*
 * Stand-in for the Baidu map SDK search (com.baidu.mapapi.search.poi): told the result of a
 * PoiSearch on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
