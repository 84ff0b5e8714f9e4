package com.welrazo.comicpi;

import com.welrazo.comicpi.network.ApiClient;

import java.util.Calendar;

/**
 * Fetches events for a next-page URL or search query, a region and a date range. The callback gets
 * startDate so it can later check that the shown month has not changed.
 */
class CalendarQueryRunnable implements Runnable {
	
	final MainEventListFragment fragment;
	private final Calendar startDate;
	private final Calendar endDate;
	private final String url;
	private final String query;
	private final String region;

	CalendarQueryRunnable(MainEventListFragment fragment, String url, String query,
			String region, Calendar startDate, Calendar endDate) {
		this.fragment = fragment;
		this.url = url;
		this.query = query;
		this.region = region;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public void run() {
			ApiClient.fetchEvents(url, query, region, startDate,
					endDate, new CalendarQueryCallback(this, startDate),
					false, true);
	}
}
