package com.zenviren.fjtraval;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * State the map screens hand each other.
 */
public class CommonContacts {

	/** The last position fix. */
	public static BDLocation my_location;
	/** The place picked in the place search, for the map. */
	public static PoiInfo info;
	/** The place picked in the place search, for the route planner. */
	public static PoiInfo route_info;
	/** A service point to show on the map. */
	public static LatLng latLng;
}
