/*
 * Passes a transit route line from Baidu's route search to the RouteOverlay base through setLine,
 * for the BaiduMap given at construction.
 */
package com.zenviren.fjtraval.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * A transit route on the map.
 */
public class TransitRouteOverlay extends RouteOverlay {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		setLine(line);
	}
}
