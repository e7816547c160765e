// Stand-in for the map SDK (com.baidu.mapapi.search.busline): receives a bus line.
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {

	void onGetBusLineResult(BusLineResult result);
}
