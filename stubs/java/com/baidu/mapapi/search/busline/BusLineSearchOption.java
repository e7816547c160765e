// Stand-in for the map SDK (com.baidu.mapapi.search.busline): which bus line to look up.
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {
	String city, uid;

	public BusLineSearchOption city(String city) {
		this.city = city;
		return this;
	}

	public BusLineSearchOption uid(String uid) {
		this.uid = uid;
		return this;
	}
}
