/*
 * Reads the active network from the connectivity service and answers whether it is usable and
 * whether it is Wi-Fi or mobile. Every query goes through getActiveNetworkInfo.
 */
package com.welrazo.comicpi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtil
{
	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return (networkInfo != null && networkInfo.isAvailable());
	}

	/**
	 * 当前正在使用的网络类型
	 * 
	 * @return [ ConnectivityManager.TYPE_MOBILE=2G/3G ]
	 *         [ ConnectivityManager.TYPE_WIFI=WIFI ] ... -1, If no network
	 *         available
	 */
	public static int getNetworkType(Context context)
	{
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		// A missing or unavailable network yields -1, which matches neither TYPE_WIFI nor
		// TYPE_MOBILE, so both connection checks then return false.
		if (networkInfo != null && networkInfo.isAvailable())
		{
			return networkInfo.getType();
		}
		return -1;
	}

	/**
	 * 就绪的WIFI
	 */
	public static boolean isWifiConnected(Context context)
	{
		return ConnectivityManager.TYPE_WIFI == getNetworkType(context);
	}

	/**
	 * 正在使用的是移动网络
	 */
	public static boolean isMobileConnected(Context context)
	{
		return getNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which both callers
		// check.
		return connectivityManager.getActiveNetworkInfo();
	}

}
