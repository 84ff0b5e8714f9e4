/* Stand-in for Baidu map's info window: a view (the map here draws nothing, so the position goes unused). */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
	}

	final View view;

	/**
	 * The click listener is ignored as well.
	 */
	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		this.view = view;
	}
}
