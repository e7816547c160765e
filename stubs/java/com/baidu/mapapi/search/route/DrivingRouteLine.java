// Stand-in for the map SDK (com.baidu.mapapi.search.route): a driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<DrivingStep> steps) {
		super(starting, terminal, distance, duration, steps);
	}

	public static class DrivingStep extends RoutePlanSearch.Step {
		DrivingStep(RouteNode entrance, String instructions, int distance) {
			super(entrance, instructions, distance);
		}
	}
}
