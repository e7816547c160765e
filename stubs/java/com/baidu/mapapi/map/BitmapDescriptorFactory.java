// Stand-in for the map SDK (com.baidu.mapapi): icons from drawables; needs no Context.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
