// Stand-in for the map SDK (com.baidu.mapapi): how the map shows the device's position.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public final LocationMode locationMode;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
		this.locationMode = mode;
	}
}
