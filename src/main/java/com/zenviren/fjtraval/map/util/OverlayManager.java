/*
 * Base for groups of map markers. Subclasses supply the options, and addToMap first removes what
 * this manager added before, then adds and remembers the new overlays. removeFromMap takes them
 * all off again. zoomToSpan centres the map between the remembered markers, and onMarkerClick
 * claims clicks only on those markers.
 */
package com.zenviren.fjtraval.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of markers put on the map and taken off together.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected BaiduMap baiduMap;
	/**
	 * Overlays this manager added, kept so they can be removed; emptied by removeFromMap.
	 */
	private List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	protected abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		// Removing first keeps repeated addToMap calls from stacking duplicate markers.
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions()) {
			overlays.add(baiduMap.addOverlay(options));
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	/** Centres the map between the markers. */
	public void zoomToSpan() {
		// Bounds start inverted so the first marker sets them. Markers at (24, 118) and (26, 119)
		// give the centre (25, 118.5).
		double south = 90, north = -90, west = 180, east = -180;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).getPosition();
				south = Math.min(south, p.latitude);
				north = Math.max(north, p.latitude);
				west = Math.min(west, p.longitude);
				east = Math.max(east, p.longitude);
			}
		}
		// With no markers, south stays 90 and north -90, so the map is left as it is.
		if (south <= north) {
			// Only the centre moves; the zoom level is left unchanged.
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((south + north) / 2, (west + east) / 2)));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// True only for this manager's own markers, which consumes the click; others pass on.
		return overlays.contains(marker);
	}
}
