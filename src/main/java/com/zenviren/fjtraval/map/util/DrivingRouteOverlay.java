/*
 * Hands a DrivingRouteLine to RouteOverlay, which builds the start, step and end markers; they
 * appear when addToMap is called.
 */
package com.zenviren.fjtraval.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * A driving route on the map.
 */
public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		setLine(line);
	}
}
