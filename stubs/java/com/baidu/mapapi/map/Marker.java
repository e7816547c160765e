// Stand-in for the map SDK (com.baidu.mapapi): a marker on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final boolean draggable;
	private final Bundle extraInfo;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable, Bundle extraInfo) {
		super(map);
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.draggable = draggable;
		this.extraInfo = extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
