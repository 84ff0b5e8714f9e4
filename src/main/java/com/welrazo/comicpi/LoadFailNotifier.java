/*
 * Shows the load-failure toast and hides the progress dialog on the activity of the fragment
 * reached through MainEventParseRunnable.
 */
package com.welrazo.comicpi;

import android.widget.Toast;

class LoadFailNotifier implements Runnable {

    final MainEventParseRunnable holder;

    LoadFailNotifier(MainEventParseRunnable holder) {
            this.holder = holder;
    }

    @Override
    public void run() {
    	Toast.makeText(holder.callback.fragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
        holder.callback.fragment.activity.hideProgress();
    }
}
