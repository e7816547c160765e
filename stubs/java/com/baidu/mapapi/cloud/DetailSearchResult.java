// Stand-in for the map SDK (com.baidu.mapapi.cloud): the answer of a detail search, which the app
// never starts.
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}
