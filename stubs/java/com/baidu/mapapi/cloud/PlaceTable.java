// Stand-in for the map SDK's cloud place tables (a vendor's search service, not rebuilt): reads
// the small table places.json beside it.
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PlaceTable {

	private static JSONObject table;

	public static synchronized JSONObject get() {
		if (table == null) {
			try {
				InputStream in = PlaceTable.class.getResourceAsStream("places.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
				table = new JSONObject(out.toString("UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("places.json", e);
			}
		}
		return table;
	}

	public static JSONArray places() {
		return get().optJSONArray("places");
	}
}
