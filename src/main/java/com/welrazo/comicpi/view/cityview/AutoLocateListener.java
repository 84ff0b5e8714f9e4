/*
 * Stores the switch state in the activity and redraws its GPS header. With the switch on and a
 * city known, the header shows "city(GPS)"; otherwise it gets empty text, so the locate hint
 * shows.
 */
package com.welrazo.comicpi.view.cityview;

import android.text.TextUtils;
import android.widget.CompoundButton;

/**
 * Auto-locate switch: the GPS row shows the located city only while it is on, as in initViews.
 */
class AutoLocateListener implements CompoundButton.OnCheckedChangeListener {
	final SelectCityActivity activity;

	AutoLocateListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.autoLocate = isChecked;
		// An empty gpsCity, before any location arrives, takes the hint branch even with the
		// switch on.
		if (isChecked && !TextUtils.isEmpty(activity.gpsCity)) {
			activity.gpsHeaderView.setText(activity.gpsCity + "(GPS)");
		} else {
			activity.gpsHeaderView.clearLocation();
			activity.gpsHeaderView.showLocateHint();
		}
	}
}
