package com.welrazo.comicpi.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrazo.comicpi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

/**
 * Month pager: each page is one month drawn as a row of day cells, centred on a given month and
 * extendable both ways.
 */
public class CalendarViewPager extends ViewPager {
	
	OnCalendarChangedListener calendarChangedListener;

	public static interface OnCalendarChangedListener {
		void onDateSelected(Calendar date);
	}

	static final int RANGE_MONTHS = 12;

	static final int INITIAL_PAGE_OFFSET = 1;

	CalendarPagerAdapter adapter;

	/** The {@link Calendar} last passed to {@link #setCalendar(Calendar)}. */
	private Calendar calendar;

	private Context context;
	
	public void resetToCurrentMonth() {
		// Needs setCalendar first; it reuses that stored Calendar.
		adapter.populateMonths(calendar, RANGE_MONTHS, INITIAL_PAGE_OFFSET);
		// Position RANGE_MONTHS (12) holds the given month after populateMonths.
		setCurrentItem(RANGE_MONTHS);
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		adapter.populateMonths(calendar, RANGE_MONTHS, INITIAL_PAGE_OFFSET);
		setCurrentItem(RANGE_MONTHS);
		// Each call installs a fresh listener in place of the previous one.
		setOnPageChangeListener(new CalendarPageChangeListener(this));
	}

	public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
		this.calendarChangedListener = listener;
	}

	public CalendarViewPager(Context context) {
		super(context);
	}

	public CalendarViewPager(Context context, AttributeSet attrs) {
		// Only this constructor sets context and adapter; the rest of the pager relies on
		// them.
		super(context, attrs);

		this.context = context;
		adapter = new CalendarPagerAdapter();
		setAdapter(adapter);
	}

	/**
	 * holidays holds day-of-month numbers. The page is located by its tag, so nothing happens
	 * unless that month's page is currently instantiated.
	 */
	public void markDotDays(TreeSet<Integer> holidays, int pageIndex) {
		if (holidays == null) {
			return;
		}
		RelativeLayout pageLayout = (RelativeLayout) findViewWithTag(adapter
				.getCalendarAt(pageIndex).getTimeInMillis());
		if (pageLayout == null) {
			return;
		}
		// Cloned so stepping through the days leaves the stored month unchanged.
		Calendar cal = (Calendar) adapter.getCalendarAt(pageIndex).clone();
		int month = cal.get(Calendar.MONTH);
		LinearLayout llContainerWhole = (LinearLayout) pageLayout
				.findViewById(R.id.activity_main_calendar_item_dot_container);
		// Cleared first so repeated calls do not stack dots; one cell per day follows, e.g. 31 for
		// a 31-day month.
		llContainerWhole.removeAllViews();

		while (cal.get(Calendar.MONTH) == month) {
			LinearLayout typeLl = new LinearLayout(context);
			// Zero width with weight 1 matches the day cells of instantiateItem, so dots line up
			// under their days.
			LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			linearParam.gravity = Gravity.CENTER;
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			// the params built in both branches are never applied
			if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY) {
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						1, 10, 1);
				lineParams.gravity = Gravity.CENTER;
			} else {
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						1, 18, 1);
				lineParams.gravity = Gravity.CENTER;
				LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dateParams.gravity = Gravity.CENTER;
			}
			typeLl.setLayoutParams(linearParam);

			if (holidays.contains(cal.get(Calendar.DAY_OF_MONTH))) {
				ImageView ivDot = new ImageView(context);
				LinearLayout.LayoutParams ivDotParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				ivDotParams.gravity = Gravity.CENTER;
				ivDot.setLayoutParams(ivDotParams);
				ivDot.setImageResource(R.drawable.circledot);
				ivDot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				typeLl.addView(ivDot);
			}
			llContainerWhole.addView(typeLl);

			cal.add(Calendar.DATE, 1);
		}

	}

	/**
	 * Holds one Calendar per page, each set to the first day of its month.
	 */
	public class CalendarPagerAdapter extends PagerAdapter {

		ArrayList<Calendar> dates = new ArrayList<Calendar>();

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is enough.
			return object == view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Calendar date = dates.get(position);
			// MONTH is zero-based: index 0 gives "year-1", with no zero padding.
			return new StringBuilder().append(date.get(Calendar.YEAR))
					.append("-").append(date.get(Calendar.MONTH) + 1)
					.toString();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_calendar, container, false);

			// markDotDays finds this page by this tag.
			convertView.setTag(getCalendarAt(position).getTimeInMillis());
			container.addView(convertView);

			// Cloned so the per-day loop does not move the stored month.
			Calendar cal = (Calendar) getCalendarAt(position).clone();
			int month = cal.get(Calendar.MONTH);

			LinearLayout llContainerWhole = (LinearLayout) convertView
					.findViewById(R.id.activity_main_calendar_item_ll_container);

			// Runs until the month rolls over, one cell per day: 28 to 31 cells.
			while (cal.get(Calendar.MONTH) == month) {
				LinearLayout typeLl = new LinearLayout(context);
				typeLl.setOrientation(LinearLayout.VERTICAL);

				TextView tvDate = new TextView(context);
				// 线
				View view = new View(context);
				view.setBackgroundColor(Color.BLACK);

				LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

				linearParam.gravity = Gravity.CENTER;
				LinearLayout.LayoutParams lineParams;
				int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				// weekends get a taller line and their day number
				if (dayOfWeek == Calendar.SATURDAY
						|| dayOfWeek == Calendar.SUNDAY) {
					lineParams = new LinearLayout.LayoutParams(1, 26, 1);
					lineParams.gravity = Gravity.CENTER;

					tvDate.setText(String
							.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
					tvDate.setTextSize(10);
					tvDate.setSingleLine(true);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					tvDate.setLayoutParams(params);
				} else {
					// Weekdays keep an empty TextView, so every cell has the same two children.
					lineParams = new LinearLayout.LayoutParams(1, 18, 1);
					lineParams.gravity = Gravity.CENTER;
				}
				typeLl.setLayoutParams(linearParam);
				view.setLayoutParams(lineParams);

				typeLl.addView(tvDate);
				typeLl.addView(view);

				llContainerWhole.addView(typeLl);

				cal.add(Calendar.DATE, 1);
			}

			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Populates the adapter with {@link Calendar} objects representing
		 * months before and after a given date. The date provided in the method
		 * call will be {@code rangeBefore} months after the first entry in the
		 * adapter and so its position will be {@code rangeBefore}.
		 * 
		 * @param beginning
		 *            a {@link Calendar} representing the initial position in
		 *            the adapter before {@code rangeBefore} months is added.
		 * @param rangeBefore
		 *            the number of {@link Calendar} objects outside the current
		 *            month to add before the current month
		 * @param rangeAfter
		 *            the number of {@link Calendar} objects outside the current
		 *            month to add after the current month
		 */
		public void populateMonths(Calendar beginning, int rangeBefore,
				int rangeAfter) {
			// Mutates the caller's Calendar to midnight on the first of its month. The list then
			// spans rangeBefore + 1 + rangeAfter months: with 12 and 1 that is 14, with the given
			// month at position 12.
			beginning.set(beginning.get(Calendar.YEAR),
					beginning.get(Calendar.MONTH), 1, 0, 0, 0);
			dates.clear();

			for (int i = -rangeBefore; i < rangeAfter + 1; i++) {
				Calendar month = (Calendar) beginning.clone();
				month.add(Calendar.MONTH, i);
				dates.add(month);
			}
			notifyDataSetChanged();
		}

		/**
		 * If the given position in the adapter is the last one this will add a
		 * new {@link Calendar} representing one month after that position.
		 * 
		 * @param position
		 *            a position in the adapter
		 */
		public void appendMonthIfLast(int position) {
			Calendar myCal = dates.get(position);
			// Grows the list by one month when the last page is reached, letting the pager scroll
			// forward without end.
			if (position == getCount() - 1) {
				Calendar futureCal = (Calendar) myCal.clone();
				futureCal.add(Calendar.MONTH, 1);
				dates.add(futureCal);
				notifyDataSetChanged();
			}
		}

		/**
		 * Gets the {@link Calendar} object stored at the given position.
		 * 
		 * @param position
		 *            the position in the adapter
		 * @return the {@link Calendar} object stored at {@code position}
		 */
		public Calendar getCalendarAt(int position) {
			// Returns the stored instance, not a copy; callers clone before changing it.
			return dates.get(position);
		}

	}

}
