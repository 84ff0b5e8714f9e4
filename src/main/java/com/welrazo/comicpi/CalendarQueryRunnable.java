package com.welrazo.comicpi;

import com.welrazo.comicpi.network.ApiClient;

import java.util.Calendar;

/**
 * Fetches events for a keyword, category, region and date range. The callback gets startDate so it
 * can later check that the shown month has not changed.
 */
class CalendarQueryRunnable implements Runnable {
	
	final MainEventListFragment fragment;
	private final Calendar startDate;
	private final Calendar endDate;
	private final String keyword;
	private final String category;
	private final String region;

	CalendarQueryRunnable(MainEventListFragment fragment, String keyword, String category,
			String region, Calendar startDate, Calendar endDate) {
		this.fragment = fragment;
		this.keyword = keyword;
		this.category = category;
		this.region = region;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public void run() {
			ApiClient.fetchEvents(keyword, category, region, startDate,
					endDate, new CalendarQueryCallback(this, startDate),
					false, true);
	}
}
