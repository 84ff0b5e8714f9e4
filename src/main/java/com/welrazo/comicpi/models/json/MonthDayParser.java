/*
 * Turns an event-list response into the set of day numbers in one month that any event covers, in
 * sorted order.
 */
package com.welrazo.comicpi.models.json;

import com.welrazo.comicpi.util.AppUtils;

import java.util.Calendar;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthDayParser {

	// Collects the days of the given month that fall inside each event's date range.
	public static TreeSet<Integer> parseMonthDays(String res, int month) {
		TreeSet<Integer> days = null;
		if (!AppUtils.isNullOrEmpty(res)) {
			JSONObject json = null;
			try {
				json = new JSONObject(res);
			} catch (JSONException e) {
				e.printStackTrace();
				return days;
			}
			JSONArray eventArr = json.optJSONArray("results");
			if (eventArr != null) {
				days = new TreeSet<>();
				JSONObject obj = null;
				for (int i = 0; i < eventArr.length(); i++) {
					obj = eventArr.optJSONObject(i);
					if (obj != null) {
						String dtStart = obj.optString("dt_start");
						String dtEnd = obj.optString("dt_end");
						if (!AppUtils.isNullOrEmpty(dtStart) && !AppUtils.isNullOrEmpty(dtEnd)) {
							String startDate = null;
							if (!AppUtils.isNullOrEmpty(dtStart)) {
								// Reformatting to "yyyy-M-d" gives unpadded parts that the split
								// below parses by the first and last '-'.
								startDate = AppUtils.convertDateFormat(dtStart, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-M-d");
							}

							String endDate = null;
							if (!AppUtils.isNullOrEmpty(dtEnd)) {
								endDate = AppUtils.convertDateFormat(dtEnd, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-M-d");
							}

							if (!AppUtils.isNullOrEmpty(startDate) && !AppUtils.isNullOrEmpty(endDate)) {
								int start_year = Integer.valueOf(startDate.substring(0, startDate.indexOf("-")));
								int start_month = Integer.valueOf(startDate.substring(startDate.indexOf("-") + 1, startDate.lastIndexOf("-")));
								int start_day = Integer.valueOf(startDate.substring(startDate.lastIndexOf("-") + 1));

								int end_year = Integer.valueOf(endDate.substring(0, endDate.indexOf("-")));
								int end_month = Integer.valueOf(endDate.substring(endDate.indexOf("-") + 1, endDate.lastIndexOf("-")));
								int end_day = Integer.valueOf(endDate.substring(endDate.lastIndexOf("-") + 1));

								Calendar startDay = Calendar.getInstance();
								// Calendar months start at 0, so 1 is subtracted. For example,
								// "2020-3-5" sets March 5.
								startDay.set(start_year, start_month - 1, start_day);

								Calendar endDay = Calendar.getInstance();
								endDay.set(end_year, end_month - 1, end_day);

								// The body runs at least once, so the start day is always checked
								// even if the start comes after the end. Days keep being added
								// while the advanced start is on or before the end. For example, a
								// range of Mar 30 to Apr 2 with month 4 yields {1, 2}. Only the
								// month is compared, not the year.
								boolean inRange = true;
								while (inRange) {
									if (startDay.get(Calendar.MONTH) + 1 == month) {
										days.add(startDay.get(Calendar.DATE));
									}
									startDay.add(Calendar.DATE, 1);
									int result = startDay.compareTo(endDay);
									if (result == 0) {
										inRange = true;
									} else if (result == -1) {
										inRange = true;
									} else if (result == 1) {
										inRange = false;
									}
								}
							}
						}

					}
				}

			}
		}

		return days;
	}

}
