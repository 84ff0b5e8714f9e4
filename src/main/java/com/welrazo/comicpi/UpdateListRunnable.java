/*
 * Hands the fragment's event list, just replaced by CalendarQueryCallback, to the event adapter.
 */
package com.welrazo.comicpi;

class UpdateListRunnable implements Runnable {

	final CalendarQueryCallback parent;

	UpdateListRunnable(CalendarQueryCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.fragment.eventAdapter.setItems(parent.parent.fragment.events);
	}
}
