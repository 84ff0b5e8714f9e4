/*
 * Ends a single-event load. It first hides the progress dialog. A null entry then gets a failure
 * toast, and any other entry becomes the fragment's selected event and opens its detail view.
 */
package com.welrazo.comicpi;

import android.widget.Toast;

import com.welrazo.comicpi.data.entity.EventEntry;

class DataLoadedRunnable implements Runnable {

final MainEventParseRunnable holder;
private final EventEntry result;

DataLoadedRunnable(MainEventParseRunnable holder, EventEntry result) {
        this.holder = holder;
        this.result = result;
}

@Override
public void run() {
        holder.callback.fragment.activity.hideProgress();
        // Checks to confirm the result wasn't null
        if (null == result) {
        		Toast.makeText(holder.callback.fragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
                return;
        }
        holder.callback.fragment.selectedEvent = EventConverter.toEventModel(result,holder.callback.fragment.activity);
        holder.callback.fragment.showDetailFromList();
}
}
