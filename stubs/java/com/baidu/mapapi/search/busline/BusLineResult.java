// Stand-in for the map SDK (com.baidu.mapapi.search.busline): a bus line and its stations.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineResult extends SearchResult {

	public static class BusStation extends RouteNode {
		BusStation(String title, LatLng location) {
			super(title, location);
		}
	}

	String busLineName;
	final List<BusStation> stations = new ArrayList<BusStation>();

	public String getBusLineName() {
		return busLineName;
	}

	public List<BusStation> getStations() {
		return stations;
	}
}
