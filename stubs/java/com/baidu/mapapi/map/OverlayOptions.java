// Stand-in for the map SDK (com.baidu.mapapi): what to put on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay(BaiduMap map);
}
