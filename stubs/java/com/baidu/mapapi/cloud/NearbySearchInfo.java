// Stand-in for the map SDK (com.baidu.mapapi.cloud): places of a table within a radius (metres)
// of a "lng,lat" location.
package com.baidu.mapapi.cloud;

public class NearbySearchInfo {
	public String ak;
	public int geoTableId;
	public int radius;
	public int pageSize;
	public String location;
}
