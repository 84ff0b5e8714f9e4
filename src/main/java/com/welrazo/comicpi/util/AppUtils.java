/*
 * Stateless helpers for string checks, screen and layout sizes, package lookups, comma-list
 * editing and dates. For dates, parse reads server text in UTC and format writes it in GMT+8. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.welrazo.comicpi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens and the network layer. Server dates arrive as
 * "yyyy-MM-dd'T'HH:mm:ss'Z'" (UTC) and are shown in China time (GMT+8).
 */
public class AppUtils {

	public static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * The nationwide label, which normalizeRegion drops.
	 */
	private static final String NATIONWIDE = "全国地区";
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+8");

	/**
	 * True for null, "" and the text "null", which optString gives for a JSON null.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	public static boolean isValidEmail(String email) {
		// null, "" and "null" fail before the pattern is tried.
		return !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isTablet(Context context) {
		// Large and extra-large screen layouts count as tablets; small and normal ones do not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int dpToPx(Context context, float dp) {
		// The result is truncated: at density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5, which is
		// returned as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system has no such dimension, which then gives a height
		// of 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Places each view at the anchor's window position: margins {left, top, right, bottom} are
	 * added to the anchor's screen position, plus x and y in dp.
	 */
	public static void applyMargins(Context context, View anchor, View[] views, int[] margins, int x, int y) {
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		for (View view : views) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			// Only left and top depend on the anchor; right and bottom take margins[2] and
			// margins[3] as given. Example: an anchor at (100, 200), margins {10, 20, 0, 0} and x
			// = y = 8 at density 2 give left 126 and top 236.
			lp.setMargins(loc[0] + margins[0] + dpToPx(context, x), loc[1] + margins[1] + dpToPx(context, y),
					margins[2], margins[3]);
			view.setLayoutParams(lp);
		}
	}

	public static void setLayoutMargins(Context context, View anchor, View[] views, int[] margins, int x, int y) {
		// Behaves the same as applyMargins under a second name.
		applyMargins(context, anchor, views, margins, x, y);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a missing package, and that becomes
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The app's versionName, sent as User-Agent; "" when it cannot be read. */
	public static String getPackageVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The logged-in user's id, 0 when nobody is logged in. */
	public static int getCurrentAccountId() {
		User user = AccountManager.getLoginAccount();
		return user == null ? 0 : user.userId;
	}

	/** Text after the last '/', or the whole text when there is none. */
	public static String lastPathSegment(String path) {
		if (path == null) {
			return null;
		}
		// Example: "a/b/c" gives "c", "a/b/" gives "", and "abc" gives "abc", since lastIndexOf
		// returns -1.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The comma list without every entry equal to item; "" when nothing is left. */
	public static String removeFromCsv(String csv, String item) {
		StringBuilder sb = new StringBuilder();
		if (!isNullOrEmpty(csv)) {
			for (String s : csv.split(",")) {
				if (s.length() != 0 && !s.equals(item)) {
					// Example: removing "a" from "a,,b,a" gives "b"; the empty entry is dropped
					// too.
					sb.append(sb.length() == 0 ? "" : ",").append(s);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Maps the city label (one city, a comma list, or "全国地区") to the location__city value:
	 * nationwide gives "", "(GPS)" and "(GPS自动)" decorations are dropped.
	 */
	public static String normalizeRegion(String city) {
		StringBuilder sb = new StringBuilder();
		if (!isNullOrEmpty(city)) {
			for (String s : city.split(",")) {
				// Each entry loses its GPS marker and surrounding spaces before the nationwide
				// check, so "A(GPS), 全国地区" gives "A".
				s = s.replace("(GPS自动)", "").replace("(GPS)", "").trim();
				if (s.length() != 0 && !NATIONWIDE.equals(s)) {
					sb.append(sb.length() == 0 ? "" : ",").append(s);
				}
			}
		}
		return sb.toString();
	}

	public static String formatTimestamp(long millis, String pattern) {
		// No time zone is set, so the device's own zone is used, unlike format below.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	public static String getCurrentDateTime() {
		return formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String getTodayDate() {
		return formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	public static String getNextYearDate() {
		// Calendar.getInstance uses the device's zone, and one year is added to the current time.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 1);
		return formatTimestamp(c.getTimeInMillis(), "yyyy-MM-dd");
	}

	/**
	 * A missing value and unparseable text both give null, which the callers turn into "".
	 */
	private static Date parse(String value, String pattern) {
		if (isNullOrEmpty(value)) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		// The 'Z' in SERVER_DATE is a quoted literal, so the zone comes only from this setting.
		f.setTimeZone(UTC);
		try {
			return f.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		// Example: a UTC time of 16:30 is written as 00:30 on the following day.
		f.setTimeZone(GMT8);
		return f.format(date);
	}

	/** Reads value (UTC) with one pattern and writes it (GMT+8) with another; "" on failure. */
	public static String convertDateFormat(String value, String fromPattern, String toPattern) {
		Date d = parse(value, fromPattern);
		return d == null ? "" : format(d, toPattern);
	}

	/** A server date as "year-month-day" in GMT+8, e.g. "2025-3-1"; "" on failure. */
	public static String formatDateGmt8(String isoUtc) {
		// The single M and d drop leading zeros.
		return convertDateFormat(isoUtc, SERVER_DATE, "yyyy-M-d");
	}

	/** "2025.03.01 - 2025.03.02"; one date when only one parses, "" when neither does. */
	public static String formatDateRange(String start, String end) {
		Date s = parse(start, SERVER_DATE);
		Date e = parse(end, SERVER_DATE);
		String p = "yyyy.MM.dd";
		if (s != null && e != null) {
			return format(s, p) + " - " + format(e, p);
		}
		return s != null ? format(s, p) : e != null ? format(e, p) : "";
	}

	/** "2025-03-01 10:00 - 18:00" within one day, else both full date-times. */
	public static String formatDateTimeRange(String start, String end) {
		Date s = parse(start, SERVER_DATE);
		Date e = parse(end, SERVER_DATE);
		if (s == null) {
			return "";
		}
		String p = "yyyy-MM-dd HH:mm";
		if (e == null) {
			return format(s, p);
		}
		// Days are compared in GMT+8, so a UTC range from 15:00 to 17:00 crosses midnight there
		// and prints both full date-times.
		boolean sameDay = format(s, "yyyyMMdd").equals(format(e, "yyyyMMdd"));
		return format(s, p) + " - " + format(e, sameDay ? "HH:mm" : p);
	}

	/** Event status as sent by the server: "upcoming", "ongoing", "finished". */
	public static String getStatusText(String status) {
		if ("upcoming".equals(status)) {
			return "即将开始";
		} else if ("ongoing".equals(status)) {
			return "进行中";
		} else if ("finished".equals(status)) {
			return "已结束";
		}
		// Other statuses are returned unchanged; null, "" and "null" give "未知".
		return isNullOrEmpty(status) ? "未知" : status;
	}

	public static int getStatusColor(String status) {
		if ("upcoming".equals(status)) {
			return 0xFF5CACEE;
		} else if ("ongoing".equals(status)) {
			return 0xFFFF8C00;
		}
		// "finished", unknown and null statuses all share this last colour.
		return 0xFFA8A8A8;
	}
}
