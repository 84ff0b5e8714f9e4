/* Stand-in for Baidu map's navigation request. */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviPara {
	public LatLng startPoint, endPoint;
	public String startName, endName;
}
