// Stand-in for the map SDK (com.baidu.mapapi.cloud): places of a table inside a
// "lng1,lat1;lng2,lat2" rectangle.
package com.baidu.mapapi.cloud;

public class BoundSearchInfo {
	public String ak;
	public int geoTableId;
	public int pageSize;
	public String bound;
}
