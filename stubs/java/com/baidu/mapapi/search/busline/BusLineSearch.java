// Stand-in for the map SDK's bus-line search (a vendor's search service, not rebuilt): looks the
// line up by uid in the place table; answers on the main thread.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.PlaceTable;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusLineSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetBusLineSearchResultListener listener;

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchBusLine(BusLineSearchOption option) {
		final BusLineResult result = new BusLineResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		JSONArray lines = PlaceTable.get().optJSONArray("buslines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.optJSONObject(i);
			if (line.optString("uid").equals(option.uid)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.busLineName = line.optString("name");
				JSONArray stations = line.optJSONArray("stations");
				for (int j = 0; j < stations.length(); j++) {
					JSONObject s = stations.optJSONObject(j);
					result.stations.add(new BusLineResult.BusStation(s.optString("title"),
							new LatLng(s.optDouble("lat"), s.optDouble("lng"))));
				}
			}
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetBusLineResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
