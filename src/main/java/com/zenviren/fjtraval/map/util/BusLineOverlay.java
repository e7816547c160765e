/*
 * Builds one marker per station of the BusLineResult given through setData, using icon_gcoding.
 * OverlayManager.addToMap puts the markers on the map, so setData must come before it. Without a
 * result, no markers are drawn.
 */
package com.zenviren.fjtraval.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.zenviren.fjtraval.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bus line on the map: a marker at each station.
 */
public class BusLineOverlay extends OverlayManager {

	/**
	 * null until setData; getOverlayOptions then returns an empty list.
	 */
	private BusLineResult result;

	public BusLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(BusLineResult result) {
		this.result = result;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (result != null) {
			// One marker per station, in the result's order.
			for (BusLineResult.BusStation station : result.getStations()) {
				options.add(new MarkerOptions().position(station.getLocation())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
			}
		}
		return options;
	}
}
