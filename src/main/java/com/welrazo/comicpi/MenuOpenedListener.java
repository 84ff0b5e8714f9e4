/*
 * Listener handed to the sliding menu library. When its callback a() runs, it hides the soft
 * keyboard for the fragment's activity.
 */
package com.welrazo.comicpi;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.welrazo.comicpi.util.InputMethodUtil;

class MenuOpenedListener implements SlidingMenu.d {

	final MainEventListFragment fragment;

	MenuOpenedListener(MainEventListFragment mainEventListFragment) {
		this.fragment = mainEventListFragment;
	}

	@Override
	public void a() {
		InputMethodUtil.hideKeyboard(fragment.activity);
	}

}
