/*
 * Handles the reply to a queued logout request. On success the token is removed from the
 * comma-separated "logout_queue" preference, and once the queue is empty the repeating
 * LogoutService alarm is cancelled. Errors leave the token in the queue.
 */
package com.welrazo.comicpi.manager;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AlarmUtil;
import com.welrazo.comicpi.util.AppUtils;

class LogoutCallback implements ApiClient.ResponseCallback {

	private final String token;
	final LogoutService service;

	LogoutCallback(LogoutService logoutService, String token) {
		this.service = logoutService;
		this.token = token;
	}


	@Override
	public void onError(String reason) {
	}

	@Override
	public void onSuccess(String json) {
		String queue = AppUtils.removeFromCsv(
				App.getInstance().getStringPref("logout_queue", null), token);
		App.getInstance().putStringPref("logout_queue", queue);
		if (AppUtils.isNullOrEmpty(queue)) {
			AlarmUtil.cancelScheduled(service.getApplicationContext(), LogoutService.class,
					LogoutService.ACTION);

		}
	}
}
