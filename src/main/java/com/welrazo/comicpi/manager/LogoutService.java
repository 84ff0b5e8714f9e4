/*
 * Reads the comma-separated token queue and the device identity from preferences, then sends one
 * logout request per non-empty token, each with its own callback. The service stops itself right
 * after the requests are sent.
 */
package com.welrazo.comicpi.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.prefs.PreferenceKeys;
import com.welrazo.comicpi.util.AppUtils;

/**
 * Started by the hourly alarm: logs out on the server every token still queued in pref
 * "logout_queue". LogoutCallback drops each token once its logout succeeds and cancels the
 * alarm when the queue is empty.
 */
public class LogoutService extends Service {

	public static final String ACTION = "com.welrazo.comicpi.action.LOGOUT";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String queue = App.getInstance().getStringPref(PreferenceKeys.logoutQueue, null);
		if (!AppUtils.isNullOrEmpty(queue)) {
			String identity = App.getInstance().getStringPref(PreferenceKeys.deviceIdentity, "");
			for (String token : queue.split(",")) {
				// Empty entries, as from ",," or a trailing comma, are skipped; a token listed
				// twice gets two requests.
				if (token.length() != 0) {
					ApiClient.logout(token, identity, new LogoutCallback(this, token));
				}
			}
		}
		stopSelf(startId);
		// START_NOT_STICKY: the system does not restart the service if it is killed, and the next
		// alarm starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
