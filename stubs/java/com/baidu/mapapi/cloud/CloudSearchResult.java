// Stand-in for the map SDK (com.baidu.mapapi.cloud): the places a search found.
package com.baidu.mapapi.cloud;

import java.util.List;

public class CloudSearchResult {
	public List<CloudPoiInfo> poiList;
}
