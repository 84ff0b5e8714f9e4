/*
 * Wraps one Baidu location client bound to the application context. requestLocation registers a
 * listener and, on first use, configures and starts the client before asking for a fix. Callers
 * later remove listeners with unRegisterLocationListener and shut the client down with
 * stopLocationClient.
 */
package com.baidu.map;

import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;

public class BaiduLocationHelper {
	private LocationClient mLocationClient;

	public BaiduLocationHelper() {
		mLocationClient = new LocationClient(App.getInstance()
				.getApplicationContext());
	}

	public void requestLocation(BDLocationListener listener) {
		// Registration happens before the option check, so the listener stays registered even when
		// the error toast path returns early.
		mLocationClient.registerLocationListener(listener);
		if (!mLocationClient.isStarted()) {
			boolean isSet = setLocationOption();
			if (!isSet) {
				Toast.makeText(App.getInstance().getApplicationContext(),
						R.string.location_err, Toast.LENGTH_SHORT).show();
				return;
			}
			mLocationClient.start();
		}
		// Runs on every call, whether the client was just started or already running.
		mLocationClient.requestLocation();
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		if (listener != null)
			mLocationClient.unRegisterLocationListener(listener);
	}

	/**
	 * Returns false when building the options or applying them throws; the exception is dropped
	 * and only the flag reports it.
	 */
	private boolean setLocationOption() {
		boolean isSuccess = true;
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);
			option.setNeedDeviceDirect(false);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
		} catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Does nothing when the client is not running, so repeated calls are harmless.
	 */
	public void stopLocationClient() {
		if (null != mLocationClient) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
	}
}
