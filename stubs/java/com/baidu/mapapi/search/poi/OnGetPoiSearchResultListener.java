// Stand-in for the map SDK (com.baidu.mapapi.search.poi): receives the places found.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);
}
