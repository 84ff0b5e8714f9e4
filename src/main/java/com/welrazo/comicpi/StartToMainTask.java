/*
 * Opens MainActivity and then finishes the start activity, so pressing back from the main screen
 * does not return to it.
 */
package com.welrazo.comicpi;

import android.content.Intent;

class StartToMainTask implements Runnable {
	final StartActivity outerActivity;

	StartToMainTask(StartActivity activity) {
		outerActivity = activity;
	}

	@Override
	public void run() {
		outerActivity.startActivity(new Intent(outerActivity, MainActivity.class));
		outerActivity.finish();
	}
}
