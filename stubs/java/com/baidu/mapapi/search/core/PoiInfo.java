// Stand-in for the map SDK (com.baidu.mapapi.search): a named place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public enum POITYPE {
		POINT, BUS_LINE
	}

	public POITYPE type = POITYPE.POINT;
	/** A bus line's id, for the bus-line search. */
	public String uid;
	public String name;
	public String address;
	public LatLng location;
}
