// Stand-in for the map SDK (com.baidu.mapapi): a change of the map's status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	/** The status after this change; parts it doesn't name stay. */
	MapStatus apply(MapStatus current) {
		float z = (zoom > 0 ? zoom : current.zoom) + zoomBy;
		return new MapStatus(target != null ? target : current.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)));
	}
}
