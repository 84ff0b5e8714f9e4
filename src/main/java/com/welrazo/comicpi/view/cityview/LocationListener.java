/*
 * Receives Baidu location reports. A report with a city updates gpsCity and the locating flag, the
 * "gps_city" pref, the locate label, the GPS header when auto-locate is on, and the city rows. It
 * then stops the location client.
 */
package com.welrazo.comicpi.view.cityview;

import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;

/**
 * Location of the city screen: the first fix with a city name becomes the GPS city (pref
 * "gps_city"), then locating stops. A fix without a city keeps the one known before.
 */
class LocationListener implements BDLocationListener {
	final SelectCityActivity activity;

	LocationListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null report is treated like one without a city and ignored.
		String city = location == null ? null : location.getCity();
		if (TextUtils.isEmpty(city)) {
			return;
		}
		activity.gpsCity = city;
		activity.locating = false;
		App.getInstance().putStringPref("gps_city", city);
		((TextView) activity.findViewById(R.id.lbl_locate_city)).setText(city);
		// With auto-locate off, the header keeps its hint; the city is still stored for when the
		// switch is turned on.
		if (activity.autoLocate) {
			activity.gpsHeaderView.setText(city + "(GPS)");
		}
		// Rebinds the rows so the "(GPS)" mark follows the new city.
		activity.cityAdapter.notifyDataSetChanged();
		App.getInstance().stopLocation();
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
}
