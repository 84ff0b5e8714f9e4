/*
 * Opens the detail of a tapped favorite. It records the chosen event and the tapped row's size and
 * logo offset on the fragment, swaps the list for the detail view and its back button, binds the
 * event's data, then starts the expand animation from the tapped row.
 */
package com.welrazo.comicpi;

import android.view.View;
import android.widget.AdapterView;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final FavoriteFragment fragment;
    FavoriteItemClickListener(FavoriteFragment owner) {
        super();
        fragment = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A null or empty favorites list ignores the tap, which guards the lookup by position.
        if (fragment.favoriteEvents != null && fragment.favoriteEvents.size() > 0) {
            fragment.currentEvent = fragment.favoriteEvents.get(position);

            fragment.titleWidth = view.getWidth();
            fragment.titleHeight = view.getHeight();

            View logoActive = view.findViewById(R.id.activity_main_event_list_item_iv_logo);
            int logoHeight = logoActive.getHeight();
            // The offset centres the logo vertically in the row: a 120-pixel row with an 80-pixel
            // logo gives (120 - 80) / 2 = 20.
            fragment.logoOffset = (fragment.titleHeight - logoHeight) / 2;

            // 清除动画
            fragment.favoriteList.clearAnimation();
            fragment.favoriteDetail.clearAnimation();

            // Gone展馆列表，Visible展馆详情
            fragment.favoriteList.setVisibility(View.GONE);
            fragment.favoriteDetail.setVisibility(View.VISIBLE);
            fragment.backButton.setVisibility(View.VISIBLE);

            // 绑定展馆详细信息
            fragment.bindEventDetail();

            // 展馆列表收缩动画
            fragment.playExpandAnimation(view);
        }
    }
}
