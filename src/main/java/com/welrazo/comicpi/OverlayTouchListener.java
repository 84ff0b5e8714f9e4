/*
 * Hides the favorites fragment's menu when a touch on the overlay goes down, and returns true for
 * every event so the whole gesture is consumed here rather than passed on to views beneath.
 */
package com.welrazo.comicpi;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {
    final FavoriteFragment fragment;
    OverlayTouchListener(FavoriteFragment owner) {
        super();
        fragment = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 检查按下动作
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏菜单
            fragment.menuLayout.setVisibility(View.GONE);
        }

        // 吞噬事件
        return true;
    }
}
