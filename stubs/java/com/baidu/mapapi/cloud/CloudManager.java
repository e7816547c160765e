// Stand-in for the map SDK's cloud search (a vendor's search service, not rebuilt): filters the
// place table by table id and distance or bounds, and answers on the main thread.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class CloudManager {

	private static final CloudManager instance = new CloudManager();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private CloudListener listener;

	public static CloudManager getInstance() {
		return instance;
	}

	public void init(CloudListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean nearbySearch(NearbySearchInfo info) {
		String[] at = info.location.split(",");
		final LatLng centre = new LatLng(Double.parseDouble(at[1]), Double.parseDouble(at[0]));
		final int radius = info.radius;
		return search(info.geoTableId, info.pageSize, new Filter() {
			public boolean accept(CloudPoiInfo poi) {
				return centre.distanceTo(new LatLng(poi.latitude, poi.longitude)) <= radius;
			}
		});
	}

	public boolean boundSearch(BoundSearchInfo info) {
		final String[] corners = info.bound.split("[,;]");
		return search(info.geoTableId, info.pageSize, new Filter() {
			public boolean accept(CloudPoiInfo poi) {
				return between(poi.longitude, corners[0], corners[2]) && between(poi.latitude, corners[1], corners[3]);
			}
		});
	}

	private static boolean between(double v, String a, String b) {
		double x = Double.parseDouble(a), y = Double.parseDouble(b);
		return v >= Math.min(x, y) && v <= Math.max(x, y);
	}

	private interface Filter {
		boolean accept(CloudPoiInfo poi);
	}

	/**
	 * No request's ak field is read, so any key gets results, and every answer reports error 0.
	 * The real cloud search service rejects requests without a valid key.
	 */
	private boolean search(int tableId, int pageSize, Filter filter) {
		final CloudSearchResult result = new CloudSearchResult();
		result.poiList = new ArrayList<CloudPoiInfo>();
		JSONArray places = PlaceTable.places();
		for (int i = 0; i < places.length() && result.poiList.size() < pageSize; i++) {
			JSONObject place = places.optJSONObject(i);
			if (place.optInt("table") != tableId) {
				continue;
			}
			CloudPoiInfo poi = new CloudPoiInfo();
			poi.title = place.optString("title");
			poi.address = place.optString("address", null);
			poi.latitude = place.optDouble("lat");
			poi.longitude = place.optDouble("lng");
			JSONObject extras = place.optJSONObject("extras");
			for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
				String key = keys.next();
				poi.extras.put(key, extras.opt(key));
			}
			if (filter.accept(poi)) {
				result.poiList.add(poi);
			}
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetSearchResult(result, 0);
				}
			}
		});
		return true;
	}
}
