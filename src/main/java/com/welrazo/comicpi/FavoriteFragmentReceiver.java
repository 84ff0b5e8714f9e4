/*
 * Reacts to favorite-change broadcasts by updating the favorites fragment's buttons according to
 * its current filter. It then reloads the logged-in user's favorites and chooses between the empty
 * view and the list.
 */
package com.welrazo.comicpi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welrazo.comicpi.event2.EventType;
import com.welrazo.comicpi.manager.AccountManager;

class FavoriteFragmentReceiver extends BroadcastReceiver {
    final FavoriteFragment fragment;
    FavoriteFragmentReceiver(FavoriteFragment owner) {
        super();
        fragment = owner;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		
		if (!TextUtils.isEmpty(action) && action.equals(FavoriteFragment.ACTION_FAVORITE_CHANGED)) {
			int type = intent.getIntExtra("type", -1);
			int value = intent.getIntExtra("value", -1);
			
			// With no filter, value 0 sets the buttons for the broadcast's type code and value 1
			// resets them; a missing extra reads -1 and changes no buttons.
			if (fragment.filterType == null) {
				// 重置全部的收藏按钮
				if (value == 0) {
					if (type == EventType.toCode(EventType.INTEREST)) {
						fragment.setInterestedButtons();
					} else if (type == EventType.toCode(EventType.WISH)) {
						fragment.setWantToGoButtons();
					}
				} else if (value == 1) {
					fragment.resetFavoriteButtons();
				}
			} else {
				// Under a filter, the button set follows the filter itself rather than the
				// broadcast's type, so any filter other than INTEREST takes the wish branch.
				if (fragment.filterType == EventType.INTEREST) {
					if (value == 0) {
						fragment.setInterestedButtons();
					} else if (value == 1) {
						fragment.resetFavoriteButtons();
					}
				} else {
					if (value == 0) {
						fragment.setWantToGoButtons();
					} else if (value == 1) {
						fragment.resetFavoriteButtons();
					}
				}
			}
			
			// 更新收藏列表
			fragment.favoriteEvents = fragment.loadFavorites(fragment.filterType, AccountManager.getLoginAccount().userId);
			fragment.showEmptyOrList(fragment.favoriteEvents == null ? true : false);
		}
	}
}
