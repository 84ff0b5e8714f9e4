/*
 * Listener for the animation that opens search. Its start launches the list's own animation; its
 * end hides the list, the list text and the time shaft, fades the search layout in and opens the
 * keyboard on the search field.
 */
package com.welrazo.comicpi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welrazo.comicpi.util.AnimationListenerBase;
import com.welrazo.comicpi.util.InputMethodUtil;

/**
 * Swaps the event list for the search layout once the header has moved out.
 */
class SearchShowAnimationListener extends AnimationListenerBase {
	final MainEventListFragment outerFragment;

	private final Animation animation;

	SearchShowAnimationListener(MainEventListFragment mainEventListFragment, Animation listAnimation) {
		outerFragment = mainEventListFragment;
		animation = listAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// this.animation is the list animation given at construction; the parameter is the
		// animation that triggered this callback.
		outerFragment.pullRefreshList.startAnimation(this.animation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outerFragment.listLayoutTxtShow.setVisibility(View.GONE);
		outerFragment.timeShaft.setVisibility(View.GONE);
		outerFragment.searchLayoutTop.setVisibility(View.VISIBLE);
		// The fade-in is loaded from resources on every call and starts only after the list text
		// and time shaft are gone.
		outerFragment.searchLayoutTop.startAnimation(AnimationUtils.loadAnimation(outerFragment.activity, R.anim.change_from_alpha));

		// The search results are emptied and given to the adapter, so a search starts from a blank
		// list.
		outerFragment.searchResults.clear();
		outerFragment.eventAdapter.setItems(outerFragment.searchResults);

		outerFragment.pullRefreshList.f();
		outerFragment.pullRefreshList.setVisibility(View.GONE);

		// The keyboard is opened last, after the search layout has been made visible.
		InputMethodUtil.showKeyboard(outerFragment.activity, outerFragment.searchEdit);
	}
}
