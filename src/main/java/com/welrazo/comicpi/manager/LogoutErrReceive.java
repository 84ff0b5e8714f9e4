/*
 * Restarts logout retries when this broadcast arrives. If any tokens remain in "logout_queue", it
 * schedules LogoutService to repeat through AlarmUtil with an interval argument of 3600. A missing
 * or empty queue schedules nothing.
 */
package com.welrazo.comicpi.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.util.AlarmUtil;
import com.welrazo.comicpi.util.AppUtils;

public class LogoutErrReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String queue = App.getInstance().getStringPref("logout_queue", null);
		if (!AppUtils.isNullOrEmpty(queue))
			AlarmUtil.scheduleRepeating(context, 3600, LogoutService.class,
					LogoutService.ACTION);
	}
}
