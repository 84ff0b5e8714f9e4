package com.welrazo.comicpi;

import android.widget.Toast;

/**
 * Main-thread handler for an empty or malformed response body. Hides loading and shows the failure
 * toast.
 */
class LoadFailUiRunnable implements Runnable {

	final ParseResponseRunnable parent;

	LoadFailUiRunnable(ParseResponseRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.fragment.hideLoading();
		Toast.makeText(parent.parent.fragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
	}
}
