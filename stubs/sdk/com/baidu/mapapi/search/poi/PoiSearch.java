/*
 * Stand-in for the Baidu map SDK search (com.baidu.mapapi.search.poi): the nearby place search.
 * It asks Baidu's place web API on the same host and with the same key as tan.data.api.BaiDuApi
 * (so a run's http.proxyHost sends it to the map replacement):
 *   GET http://api.map.baidu.com/place/v2/search?query=KEYWORD&location=LAT,LNG&radius=METRES
 *       &page_size=N&page_num=0&output=json&ak=YOUR_BAIDU_AK
 * and reads the reply {"status":0, "results":[{"name":..,"address":..,"location":{"lat":..,"lng":..}}]}.
 * The request runs off the main thread; the listener set when the reply is in gets the result
 * on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class PoiSearch {
	private static final String SEARCH_URL = "http://api.map.baidu.com/place/v2/search";
	private static final String AK = "YOUR_BAIDU_AK";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Releases the search: a reply still on its way reaches no listener. */
	public void destroy() {
		listener = null;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final PoiResult result = new PoiResult(search(option));
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onGetPoiResult(result);
						}
					}
				});
			}
		}).start();
		return true;
	}

	/** The places found, or null when there are none or the search failed. */
	private static List<PoiInfo> search(PoiNearbySearchOption option) {
		try {
			String url = SEARCH_URL + "?query=" + URLEncoder.encode(option.keyword, "UTF-8")
					+ "&location=" + option.location.latitude + "," + option.location.longitude
					+ "&radius=" + option.radius + "&page_size=" + option.pageCapacity
					+ "&page_num=0&output=json&ak=" + AK;
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			if (reply.optInt("status", -1) != 0) {
				return null;
			}
			JSONArray results = reply.getJSONArray("results");
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				PoiInfo poi = new PoiInfo();
				poi.name = result.optString("name", null);
				poi.address = result.optString("address", null);
				JSONObject location = result.getJSONObject("location");
				poi.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
				pois.add(poi);
			}
			return pois.isEmpty() ? null : pois;
		} catch (Exception e) {
			return null;
		}
	}
}
