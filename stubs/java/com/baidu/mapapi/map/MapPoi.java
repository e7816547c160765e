// Stand-in for the map SDK (com.baidu.mapapi): a place of the base map that was tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
