/*
 * Receives location fixes for EventMapActivity. On the first fix after a request, it opens Baidu
 * web navigation from the current position, named by its address string, to the event's
 * coordinates. It then stops location updates and sets the activity's navigating flag, so it acts
 * once per request.
 */
package com.welrazo.comicpi.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.welrazo.comicpi.app.App;

class NaviLocationListener implements BDLocationListener{
	final EventMapActivity activity;
	
	NaviLocationListener(EventMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Fixes that arrive after navigation has opened, before stopLocation takes effect, are
		// ignored.
		if (!activity.navigating) {
			LatLng startLatLng = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			// The end point comes from the raw latitude and longitude extras, not from the
			// converted point shown on the map.
			LatLng endLatLng = new LatLng(Double
					.valueOf(activity.latitude), Double.valueOf(activity.longitude));
			NaviPara param = new NaviPara();
			param.startPoint = startLatLng;
			param.startName = bdLocation.getAddrStr();
			param.endPoint = endLatLng;
			param.endName = activity.address;
			BaiduMapNavigation.openWebBaiduMapNavi(param, activity);
			App.getInstance().stopLocation();
			activity.navigating = true;
		}
	}
	
	@Override
	public void onReceivePoi(BDLocation bdLocation) {
		
	}
}
