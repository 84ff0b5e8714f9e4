/*
 * Updates the event list fragment's interest buttons when a favorite-modify broadcast names the
 * event currently selected there. Value 1 sets the normal state, and value 0 sets the active state
 * for the interest or wish type decoded from the type code.
 */
package com.welrazo.comicpi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welrazo.comicpi.event2.EventType;

class MainEventListReceiver extends BroadcastReceiver {
    final MainEventListFragment fragment;
    MainEventListReceiver(MainEventListFragment owner) {
        super();
        fragment = owner;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(MainEventListFragment.ACTION_FAVORITE_MODIFY)) {
				// With no selected event the broadcast is ignored; a missing eventId reads -1 and
				// only matches an event whose id is -1.
				if (fragment.selectedEvent != null) {
					int type = intent.getIntExtra("type", -1);
					int value = intent.getIntExtra("value", -1);
					
					final int eventId = intent.getIntExtra("eventId", -1);
					
					if (eventId == fragment.selectedEvent.id) {
						if (value == 1) {
							fragment.setInterestNormal();
						} else if (value == 0) {
							if (EventType.fromCode(type) == EventType.INTEREST) {
								fragment.setInterestActive();
							} else if (EventType.fromCode(type) == EventType.WISH) {
								fragment.setWantToGoActive();
							}
						}
					}
				}
			}
		}
	}
}
