/*
 * Page listener for CalendarViewPager that keeps its month list extendable in both directions and
 * reports the month of each selected page to the pager's calendarChangedListener. Selecting the
 * last page appends one more month. Coming to rest on page 0 rebuilds the adapter around that
 * month so earlier months become reachable.
 */
package com.welrazo.comicpi.view;

import android.support.v4.view.ViewPager;

import java.util.Calendar;

class CalendarPageChangeListener implements ViewPager.OnPageChangeListener {
	final CalendarViewPager pager;
	private int lastSelectedPage;

	CalendarPageChangeListener(CalendarViewPager pager) {
		this.pager = pager;
		// -1 means no page has been selected yet, so the rebuild in onPageScrollStateChanged
		// cannot fire before the first selection.
		lastSelectedPage = -1;
	}

	@Override
	public void onPageSelected(int position) {
		lastSelectedPage = position;
		if (position == pager.adapter.getCount() - 1) {
			pager.adapter.appendMonthIfLast(position);
		}
		pager.calendarChangedListener.onDateSelected(pager.adapter.getCalendarAt(position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (lastSelectedPage == 0 && state == ViewPager.SCROLL_STATE_IDLE) {
			// Cloned because populateMonths changes the Calendar it receives. Example: if page 0
			// holds month M, the new list runs from M-12 to M+1, which is 14 entries, and item 12
			// is M again.
			Calendar cal = (Calendar) pager.adapter.getCalendarAt(0).clone();
			pager.adapter = pager.new CalendarPagerAdapter();// 重新获取Adapter
			pager.setAdapter(pager.adapter);
			pager.adapter.populateMonths(cal, CalendarViewPager.RANGE_MONTHS,
					CalendarViewPager.INITIAL_PAGE_OFFSET);
			pager.setCurrentItem(CalendarViewPager.RANGE_MONTHS);
		}
	}
}
