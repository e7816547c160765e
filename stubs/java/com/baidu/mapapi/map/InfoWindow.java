// Stand-in for the map SDK (com.baidu.mapapi): a view shown at a point of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public final View view;
	public final LatLng position;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
	}
}
