package com.welrazo.comicpi;

import android.widget.Toast;

/**
 * Same as LoadFailNotifier: a failure toast and hiding the loading dialog, on the main thread.
 */
class LoadFailAlert implements Runnable {

	final MainEventParseRunnable holder;

	LoadFailAlert(MainEventParseRunnable holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		Toast.makeText(holder.callback.fragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
		holder.callback.fragment.activity.hideProgress();
	}
}
