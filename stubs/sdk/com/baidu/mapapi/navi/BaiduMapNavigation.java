/* Stand-in for Baidu map's navigation: no navigation service here, so nothing opens. */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
	}
}
