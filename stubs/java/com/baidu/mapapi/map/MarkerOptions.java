// Stand-in for the map SDK (com.baidu.mapapi): a marker to add.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	public enum MarkerAnimateType {
		drop
	}

	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private boolean draggable;
	private Bundle extraInfo;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	/**
	 * This stub ignores the animation type and never stores it, so markers appear with no drop
	 * animation, unlike the real SDK.
	 */
	public MarkerOptions animateType(MarkerAnimateType type) {
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		return new Marker(map, position, icon, zIndex, draggable, extraInfo);
	}
}
