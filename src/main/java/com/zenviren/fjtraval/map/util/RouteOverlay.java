package com.zenviren.fjtraval.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.zenviren.fjtraval.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A route on the map: a marker at its start, at each step and at its end.
 */
abstract class RouteOverlay extends OverlayManager {

	private RouteLine<?> line;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	void setLine(RouteLine<?> line) {
		this.line = line;
	}

	/** The start's icon; null for the default one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end's icon; null for the default one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line == null) {
			return options;
		}
		for (Object step : line.getAllStep()) {
			options.add(new MarkerOptions().position(((RoutePlanSearch.Step) step).getEntrance().getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
		}
		BitmapDescriptor start = getStartMarker(), end = getTerminalMarker();
		options.add(new MarkerOptions().position(line.getStarting().getLocation())
				.icon(start != null ? start : BitmapDescriptorFactory.fromResource(R.drawable.icon_st)));
		options.add(new MarkerOptions().position(line.getTerminal().getLocation())
				.icon(end != null ? end : BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));
		return options;
	}
}
