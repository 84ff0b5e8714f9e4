/*
 * Stores the device identity the server returns after device registration, saving the JSON field
 * "device_identity" under the preference "service_indentity". DeviceIdentityThread reads that
 * preference to decide whether to register again. Errors and empty bodies leave the stored value
 * untouched.
 */
package com.welrazo.comicpi.login;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceIdentityCallback implements ApiClient.ResponseCallback {

	final DeviceIdentityThread thread;

	DeviceIdentityCallback(DeviceIdentityThread thread) {
		this.thread = thread;
	}

	@Override
	public void onError(String reason) {
	}

	@Override
	public void onSuccess(String json) {
		if (!AppUtils.isNullOrEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				App.getInstance().putStringPref("service_indentity", object.optString("device_identity"));
			} catch (JSONException e) {
				// A malformed body clears the preference, so the next DeviceIdentityThread run
				// finds it empty and registers again.
				App.getInstance().putStringPref("service_indentity", "");
				e.printStackTrace();
			}
		}

	}

}
