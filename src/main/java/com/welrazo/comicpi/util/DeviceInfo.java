/*
 * Gives the device one lasting identity: the first call makes a random UUID and saves it in the
 * app's string prefs, and later calls read that saved value back.
 */
package com.welrazo.comicpi.util;

import java.util.UUID;

import android.text.TextUtils;

import com.welrazo.comicpi.app.App;

/**
 * The device identity sent when the device registers: made once, then kept in the
 * pref device_indentity, so every call returns the same id.
 */
public class DeviceInfo {

	public static String getDeviceIdentity() {
		String identity = App.getInstance().getStringPref("device_indentity", null);
		if (TextUtils.isEmpty(identity)) {
			identity = UUID.randomUUID().toString();
			App.getInstance().putStringPref("device_indentity", identity);
		}
		return identity;
	}
}
