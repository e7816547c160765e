// Stand-in for the map SDK (com.baidu.mapapi.search.route): a bus route, walking between stops.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<TransitStep> steps) {
		super(starting, terminal, distance, duration, steps);
	}

	/** The bus of a step. */
	public static class VehicleInfo {
		private final String title;
		private final int passStationNum;

		VehicleInfo(String title, int passStationNum) {
			this.title = title;
			this.passStationNum = passStationNum;
		}

		public String getTitle() {
			return title;
		}

		public int getPassStationNum() {
			return passStationNum;
		}
	}

	public static class TransitStep extends RoutePlanSearch.Step {
		private final VehicleInfo vehicleInfo;

		TransitStep(RouteNode entrance, String instructions, int distance, VehicleInfo vehicleInfo) {
			super(entrance, instructions, distance);
			this.vehicleInfo = vehicleInfo;
		}

		/** Null for a walk. */
		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}
	}
}
