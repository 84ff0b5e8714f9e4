/*
 * Applies one batch of parsed event entries to the event list fragment reached through
 * owner.parent.fragment. The batch either replaces or extends the fragment's events, and openFirst
 * rebuilds the adapter and moves the calendar to the first event. Afterwards, either the list or
 * the no-result tip is shown, depending on the batch.
 */
package com.welrazo.comicpi;

import android.view.View;

import com.welrazo.comicpi.data.entity.EventEntry;
import com.welrazo.comicpi.event.EventListAdapter;

import java.util.Calendar;
import java.util.List;

class EventListUpdateTask implements Runnable {
	final ParseResponseRunnable owner;
	private final List events;
	private final Calendar date;
	private final boolean append;
	private final boolean openFirst;

	EventListUpdateTask(ParseResponseRunnable parseResponseRunnable, List events, Calendar date, boolean append, boolean openFirst) {
		owner = parseResponseRunnable;

		this.events = events;
		this.date = date;
		this.append = append;
		this.openFirst = openFirst;
	}

	@Override
	public void run() {
		// The loading indicator is hidden first, so it goes away even for null or stale batches.
		owner.parent.fragment.hideLoading();

		// results only apply while their month is still the one shown
		if (events != null && owner.parent.fragment.currentMonth.get(Calendar.MONTH) == date.get(Calendar.MONTH)) {

			// Only the MONTH field is compared, so a batch for the same month of another year
			// passes the check. A batch for another month changes nothing here, not even clearing.
			if (!append) {
				owner.parent.fragment.events.clear();
			}

			for (int index = 0; index < events.size(); index++) {
				// Each raw element is cast to EventEntry, and any other element type throws
				// ClassCastException. Converting an entry runs its child queries right here, once
				// per event.
				owner.parent.fragment.events.add(EventConverter.toEventModel((EventEntry) events.get(index), owner.parent.fragment.activity));
			}
			// In search mode the events are stored, but the adapter update and the visibility
			// handling below are both skipped.
			if (owner.parent.fragment.isSearchMode) {
				return;
			}
			// Without openFirst, eventAdapter must already exist, because setItems is called on it
			// next.
			if (openFirst) {
				owner.parent.fragment.pullRefreshList.setVisibility(View.VISIBLE);
				owner.parent.fragment.eventAdapter = new EventListAdapter(owner.parent.fragment.activity);
				owner.parent.fragment.pullRefreshList.setAdapter(owner.parent.fragment.eventAdapter);
			}

			owner.parent.fragment.eventAdapter.setItems(owner.parent.fragment.events);

			// After an append, index 0 is still the oldest event shown, not the first one of the
			// new batch.
			if (openFirst && owner.parent.fragment.events != null && owner.parent.fragment.events.size() > 0) {
				owner.parent.fragment.moveCalendarToEvent(owner.parent.fragment.events.get(0));
			}
		}

		// The empty state follows the incoming batch, and it is applied even when the month check
		// above failed; an empty appended page keeps the events already shown.
		if (!append && (events == null || events.size() < 1)) {
			owner.parent.fragment.pullRefreshList.setVisibility(View.GONE);
			owner.parent.fragment.noResultTip.setText(R.string.main_event_no_result_for_city);
			owner.parent.fragment.noResultTip.setVisibility(View.VISIBLE);
		} else {
			owner.parent.fragment.pullRefreshList.setVisibility(View.VISIBLE);
			owner.parent.fragment.noResultTip.setText("");
			owner.parent.fragment.noResultTip.setVisibility(View.GONE);
		}
	}
}
