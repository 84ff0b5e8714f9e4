/*
 * Stand-in for Baidu map's map, with no rendering: keeps no centre or zoom, and shows the info
 * window's view in the middle of the map fragment's view (the map is centred on it).
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaiduMap {
	InfoWindow infoWindow;
	FrameLayout container;

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		attach();
	}

	void attach() {
		if (container == null) return;
		container.removeAllViews();
		if (infoWindow == null) return;
		ViewGroup old = (ViewGroup) infoWindow.view.getParent();
		if (old != null) old.removeView(infoWindow.view);
		container.addView(infoWindow.view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
