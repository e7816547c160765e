// Stand-in for the map SDK (com.baidu.mapapi.cloud): one place of a table.
package com.baidu.mapapi.cloud;

import java.util.HashMap;
import java.util.Map;

public class CloudPoiInfo {
	public String title;
	public String address;
	public double latitude;
	public double longitude;
	public Map<String, Object> extras = new HashMap<String, Object>();
}
