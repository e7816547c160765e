// Stand-in for the map SDK (com.baidu.mapapi.search.route): a driving route to plan.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from, to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
