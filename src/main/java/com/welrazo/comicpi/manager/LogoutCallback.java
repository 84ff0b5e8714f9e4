package com.welrazo.comicpi.manager;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AlarmUtil;
import com.welrazo.comicpi.util.AppUtils;

class LogoutCallback implements ApiClient.ResponseCallback {

	private final String userId;
	final LogoutService service;

	LogoutCallback(LogoutService logoutService, String userId) {
		this.service = logoutService;
		this.userId = userId;
	}


	@Override
	public void onError(String reason) {
	}

	@Override
	public void onSuccess(String json) {
		String queue = AppUtils.removeFromCsv(
				App.getInstance().getStringPref("logout_queue", null), userId);
		App.getInstance().putStringPref("logout_queue", queue);
		if (AppUtils.isNullOrEmpty(queue)) {
			AlarmUtil.cancelScheduled(service.getApplicationContext(), LogoutService.class,
					LogoutService.ACTION_LOGOUT);

		}
	}
}
