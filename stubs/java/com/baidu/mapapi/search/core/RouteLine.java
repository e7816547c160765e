// Stand-in for the map SDK (com.baidu.mapapi.search): one way from start to end, in steps.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T> {

	private final RouteNode starting;
	private final RouteNode terminal;
	private final int distance;
	private final int duration;
	private final List<T> steps;

	protected RouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<T> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	public List<T> getAllStep() {
		return steps;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}
}
