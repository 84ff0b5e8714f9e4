/*
 * Stand-in for Baidu map's navigation: no web navigation page here, so the route goes to Android's own map apps
 * as a geo: view at the start point asking for the end point.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
		// The start name goes unused; only the end name labels a point.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + para.startPoint.latitude + ","
				+ para.startPoint.longitude + "?q=" + para.endPoint.latitude + "," + para.endPoint.longitude
				+ "(" + Uri.encode(para.endName) + ")"));
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no map app: nothing opens, as with the page unreachable
		}
	}
}
