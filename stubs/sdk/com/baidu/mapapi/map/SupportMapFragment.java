/* Stand-in for Baidu map's map fragment: an empty view, holding only the map's info window. */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final BaiduMap map = new BaiduMap();

	public BaiduMap getBaiduMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.container = new FrameLayout(inflater.getContext());
		map.attach();
		return map.container;
	}
}
