/*
 * Closes the order detail screen on click by finishing the activity this listener was built with.
 */
package com.welrazo.comicpi;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final OrderDetailActivity outerActivity;

	BackClickListener(OrderDetailActivity orderDetailActivity) {
		outerActivity = orderDetailActivity;
	}

	@Override
	public void onClick(View v) {
		outerActivity.finish();
	}
}
