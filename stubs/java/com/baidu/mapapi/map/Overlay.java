// Stand-in for the map SDK (com.baidu.mapapi): something on the map.
package com.baidu.mapapi.map;

public class Overlay {

	private final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
