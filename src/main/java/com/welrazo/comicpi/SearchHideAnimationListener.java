/*
 * Listener for the animation that hides the search layout. When it starts, the event list is
 * refilled and animated in; when it ends with no events, a fresh load for the current city begins.
 */
package com.welrazo.comicpi;

import android.view.View;
import android.view.animation.Animation;

import com.welrazo.comicpi.util.AnimationListenerBase;
import com.welrazo.comicpi.util.AppUtils;

class SearchHideAnimationListener extends AnimationListenerBase {
	final MainEventListFragment outerFragment;

	private final Animation animation;

	SearchHideAnimationListener(MainEventListFragment mainEventListFragment, Animation listAnimation) {
		outerFragment = mainEventListFragment;
		animation = listAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Items are handed to the adapter when the animation starts, so the list is already filled
		// while it appears.
		outerFragment.eventAdapter.setItems(outerFragment.events);
		// this.animation is the list's own animation passed in at construction, not the one that
		// triggered this callback.
		outerFragment.pullRefreshList.startAnimation(this.animation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// If no events are loaded when the animation ends, events for the current city are fetched with
		// the progress bar shown.
		if (outerFragment.events == null || outerFragment.events.size() == 0)
		{
			outerFragment.loadProgressBar.setVisibility(View.VISIBLE);
			// The city label is normalised first, so a nationwide choice sends an empty city and
			// GPS markers are dropped.
			outerFragment.loadEvents("", AppUtils.normalizeRegion(outerFragment.cityName), false, true,
					false, true, true);
		}
	}
}
