// Stand-in for the map SDK's place search (a vendor's search service, not rebuilt): finds the
// places and bus lines of the place table whose name or address holds the keyword, in the city;
// answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.PlaceTable;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		String city = option.city == null ? "" : option.city;
		JSONArray places = PlaceTable.places();
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.optJSONObject(i);
			String address = place.optJSONObject("extras").optString("ADDRESS", place.optString("address"));
			if ((place.optString("title").contains(option.keyword) || address.contains(option.keyword))
					&& address.contains(city)) {
				PoiInfo poi = new PoiInfo();
				poi.name = place.optString("title");
				poi.address = address;
				poi.location = new LatLng(place.optDouble("lat"), place.optDouble("lng"));
				result.pois.add(poi);
			}
		}
		JSONArray lines = PlaceTable.get().optJSONArray("buslines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.optJSONObject(i);
			if (line.optString("name").contains(option.keyword) && line.optString("city").contains(city)) {
				PoiInfo poi = new PoiInfo();
				poi.type = PoiInfo.POITYPE.BUS_LINE;
				poi.uid = line.optString("uid");
				poi.name = line.optString("name");
				poi.address = line.optString("city");
				JSONObject first = line.optJSONArray("stations").optJSONObject(0);
				poi.location = new LatLng(first.optDouble("lat"), first.optDouble("lng"));
				result.pois.add(poi);
			}
		}
		if (result.pois.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
