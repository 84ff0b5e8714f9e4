/*
 * Schedules and cancels a repeating alarm that starts a given service with a given action on the
 * elapsed-time clock. Both methods build the PendingIntent from the same service class, action and
 * request code 0. That lets cancelScheduled match, and stop, an alarm set by scheduleRepeating
 * with the same class and action.
 */
package com.welrazo.comicpi.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Alarm 工具类
 */
public class AlarmUtil
{
	/**
	 * 周期调用Service
	 */
	public static void scheduleRepeating(Context context, int seconds,
			Class<?> serviceClass, String action)
	{
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, serviceClass);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The first trigger is the current elapsed time, so the service starts at once. The
		// interval seconds*1000 is int arithmetic, e.g. 60 gives 60000 ms.
		alarmManager.setRepeating(
				AlarmManager.ELAPSED_REALTIME,
			SystemClock.elapsedRealtime(),
			seconds * 1000,
			pendingIntent);
	}

	/**
	 * 取消周期调用
	 */
	public static void cancelScheduled(Context context, Class<?> serviceClass, String action)
	{
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, serviceClass);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.cancel(pendingIntent);
	}
}
