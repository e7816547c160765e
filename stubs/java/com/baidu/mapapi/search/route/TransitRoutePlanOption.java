// Stand-in for the map SDK (com.baidu.mapapi.search.route): a bus route in a city to plan.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

	public enum TransitPolicy {
		EBUS_TIME_FIRST
	}

	PlanNode from, to;
	String city;

	public TransitRoutePlanOption policy(TransitPolicy policy) {
		return this;
	}

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
