/*
 * Passes a walking route line from Baidu's route search to the RouteOverlay base through setLine,
 * for the BaiduMap given at construction.
 */
package com.zenviren.fjtraval.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * A walking route on the map.
 */
public class WalkingRouteOverlay extends RouteOverlay {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		setLine(line);
	}
}
