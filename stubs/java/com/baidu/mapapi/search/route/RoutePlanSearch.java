// Stand-in for the map SDK's route planning (a vendor's search service, not rebuilt): a straight
// route from start to end, the distance by great circle times a detour factor, the time from a
// speed per mode, and steps along the way. Answers on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

	/** Metres per second. */
	private static final double DRIVE_SPEED = 40 / 3.6, BUS_SPEED = 20 / 3.6, WALK_SPEED = 5 / 3.6;
	/** The driving lines offered, each a longer detour than the one before. */
	private static final double[] DRIVE_DETOURS = { 1.2, 1.35, 1.5 };
	private static final int STEPS = 4;

	/** One step of a route: where it begins, what to do, how far. */
	public static class Step {
		private final RouteNode entrance;
		private final String instructions;
		private final int distance;

		Step(RouteNode entrance, String instructions, int distance) {
			this.entrance = entrance;
			this.instructions = instructions;
			this.distance = distance;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public String getInstructions() {
			return instructions;
		}

		public int getDistance() {
			return distance;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	/** The straight distance, or -1 when an end is missing or both are the same place. */
	private static double straight(PlanNode from, PlanNode to) {
		if (from == null || to == null || from.location == null || to.location == null) {
			return -1;
		}
		double d = from.location.distanceTo(to.location);
		return d < 1 ? -1 : d;
	}

	private static LatLng at(PlanNode from, PlanNode to, double f) {
		return new LatLng(from.location.latitude + (to.location.latitude - from.location.latitude) * f,
				from.location.longitude + (to.location.longitude - from.location.longitude) * f);
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		double d = straight(option.from, option.to);
		if (d < 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		for (int line = 0; d > 0 && line < DRIVE_DETOURS.length; line++) {
			int distance = (int) (d * DRIVE_DETOURS[line]);
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			for (int i = 0; i < STEPS; i++) {
				steps.add(new DrivingRouteLine.DrivingStep(new RouteNode(null, at(option.from, option.to, (double) i / STEPS)),
						"第" + (i + 1) + "段：沿道路行驶" + distance / STEPS + "米" + (i == STEPS - 1 ? "，到达终点" : ""), distance / STEPS));
			}
			result.lines.add(new DrivingRouteLine(node("起点", option.from), node("终点", option.to), distance,
					(int) (distance / DRIVE_SPEED), steps));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		double d = straight(option.from, option.to);
		if (d < 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			int distance = (int) (d * 1.25);
			List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
			for (int i = 0; i < STEPS; i++) {
				steps.add(new WalkingRouteLine.WalkingStep(new RouteNode(null, at(option.from, option.to, (double) i / STEPS)),
						"第" + (i + 1) + "段：步行" + distance / STEPS + "米" + (i == STEPS - 1 ? "，到达终点" : ""), distance / STEPS));
			}
			result.lines.add(new WalkingRouteLine(node("起点", option.from), node("终点", option.to), distance,
					(int) (distance / WALK_SPEED), steps));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Two lines: walk to a stop, ride, walk from the last stop; the second with a change. */
	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		double d = straight(option.from, option.to);
		if (d < 0 || option.city == null || option.city.length() == 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		for (int line = 1; d > 0 && result.error == SearchResult.ERRORNO.NO_ERROR && line <= 2; line++) {
			int walk = (int) (d * 0.1);
			int ride = (int) (d * 0.9 * (1 + 0.1 * line)) / line;
			List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
			steps.add(new TransitRouteLine.TransitStep(new RouteNode(null, option.from.location), "步行" + walk + "米到车站", walk, null));
			for (int bus = 0; bus < line; bus++) {
				String title = option.city + (bus * 10 + line) + "路";
				int stations = ride / 800 + 1;
				steps.add(new TransitRouteLine.TransitStep(new RouteNode(null, at(option.from, option.to, 0.1 + 0.8 * bus / line)),
						"乘坐" + title + "，经过" + stations + "站", ride, new TransitRouteLine.VehicleInfo(title, stations)));
			}
			steps.add(new TransitRouteLine.TransitStep(new RouteNode(null, at(option.from, option.to, 0.9)), "步行" + walk + "米到达终点", walk, null));
			int distance = 2 * walk + ride * line;
			result.lines.add(new TransitRouteLine(node("起点", option.from), node("终点", option.to), distance,
					(int) (2 * walk / WALK_SPEED + ride * line / BUS_SPEED), steps));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	private static RouteNode node(String title, PlanNode node) {
		return new RouteNode(title, node.location);
	}
}
