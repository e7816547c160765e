// Stand-in for the map SDK (com.baidu.mapapi.search.route): a walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	WalkingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<WalkingStep> steps) {
		super(starting, terminal, distance, duration, steps);
	}

	public static class WalkingStep extends RoutePlanSearch.Step {
		WalkingStep(RouteNode entrance, String instructions, int distance) {
			super(entrance, instructions, distance);
		}
	}
}
