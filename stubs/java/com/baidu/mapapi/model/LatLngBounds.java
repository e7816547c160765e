// Stand-in for the map SDK (com.baidu.mapapi): a rectangle of points, which the app only starts.
package com.baidu.mapapi.model;

public class LatLngBounds {

	public static class Builder {

		public Builder include(LatLng point) {
			return this;
		}
	}
}
