// Stand-in for the map SDK (com.baidu.mapapi): a marker's icon, by its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
