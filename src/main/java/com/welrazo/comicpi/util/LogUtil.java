/*
 * Routes logging through static wrappers over android.util.Log. Every verbose, debug, info, warn,
 * error and println wrapper returns without logging while the shared enabled flag is false. The
 * flag starts true, and setEnabled changes it for all callers at once.
 */
package com.welrazo.comicpi.util;

import android.util.Log;

/**
 * Log日志封装类，方便全局统一开关
 */
public final class LogUtil
{
	private static boolean enabled = true;

	/**
	 * 设置日志输出的开关状态
	 */
	public static void setEnabled(boolean b)
	{
		enabled = b;
	}

	public static boolean isLoggable(String tag, int level)
	{
		// Ignores the enabled flag and only asks Log whether the tag's level is allowed, so it can
		// return true while the wrappers log nothing.
		return Log.isLoggable(tag, level);
	}
	public static void verbose(String tag, String msg)
	{
		if (!enabled)
		{
			return;
		}
		Log.v(tag, msg);
	}

	public static void verbose(String tag, String msg, Throwable tr)
	{
		if (!enabled)
		{
			return;
		}
		Log.v(tag, msg, tr);
	}

	public static void debug(String tag, String msg)
	{
		if (!enabled)
		{
			return;
		}
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable tr)
	{
		if (!enabled)
		{
			return;
		}
		Log.d(tag, msg, tr);
	}

	public static void info(String tag, String msg)
	{
		if (!enabled)
		{
			return;
		}
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Throwable tr)
	{
		if (!enabled)
		{
			return;
		}
		Log.i(tag, msg, tr);
	}

	public static void warn(String tag, String msg)
	{
		if (!enabled)
		{
			return;
		}
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable tr)
	{
		if (!enabled)
		{
			return;
		}
		Log.w(tag, msg, tr);
	}

	public static void warn(String tag, Throwable tr)
	{
		if (!enabled)
		{
			return;
		}
		Log.w(tag, tr);
	}

	public static void error(String tag, String msg)
	{
		if (!enabled)
		{
			return;
		}
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr)
	{
		if (!enabled)
		{
			return;
		}
		Log.e(tag, msg, tr);
	}

	public static void println(int priority, String tag, String msg)
	{
		if (!enabled)
		{
			return;
		}
		// priority takes Log level constants such as Log.DEBUG.
		Log.println(priority, tag, msg);
	}
}
