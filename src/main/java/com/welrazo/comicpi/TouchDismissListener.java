/*
 * Hides the event list fragment's menu layout when a touch-down arrives.
 */
package com.welrazo.comicpi;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
	final MainEventListFragment outerFragment;

	TouchDismissListener(MainEventListFragment mainEventListFragment) {
		outerFragment = mainEventListFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			outerFragment.menuLayout.setVisibility(View.GONE);
		}
		// Returning true consumes every touch event, so the attached view does no touch handling
		// of its own.
		return true;
	}
}
