package com.welrazo.comicpi;

import android.widget.Toast;

/**
 * Main-thread handler for a body that is not valid JSON. Hides loading and shows the same failure
 * toast.
 */
class LoadFailUiTask implements Runnable {

	final ParseResponseRunnable parent;

	LoadFailUiTask(ParseResponseRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.fragment.hideLoading();
		Toast.makeText(parent.parent.fragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
	}
}
