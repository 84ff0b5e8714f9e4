/*
 * Registers this device with the server only when needed, on its own thread. It compares the
 * locally computed identity with the one the server last confirmed. If none is stored or they
 * differ, it records the local identity and calls ApiClient.registerDevice. DeviceIdentityCallback
 * then saves the server's answer.
 */
package com.welrazo.comicpi.login;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.DeviceInfo;

class DeviceIdentityThread extends Thread {
	private final String token;
	final UserInfoCallback owner;

	DeviceIdentityThread(UserInfoCallback callback, String token) {
		this.owner = callback;
		this.token = token;
	}

	@Override
	public void run() {
		final String identity = DeviceInfo.getDeviceIdentity();
		String serviceIdentity = App.getInstance().getStringPref(
				"service_indentity", null);
		if (AppUtils.isNullOrEmpty(serviceIdentity)
				|| !identity.equals(serviceIdentity)) {
			App.getInstance().putStringPref("device_indentity",
					identity);
			// owner.fragment supplies the activity for the request, so the fragment must still be
			// attached when this thread runs.
			ApiClient.registerDevice(owner.fragment.getActivity(), token,
					identity, new DeviceIdentityCallback(this));
		}
	}
}
