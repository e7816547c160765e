// Stand-in for the map SDK (com.baidu.mapapi.cloud): receives cloud search results.
package com.baidu.mapapi.cloud;

public interface CloudListener {

	void onGetSearchResult(CloudSearchResult result, int error);

	void onGetDetailSearchResult(DetailSearchResult result, int error);
}
