/*
 * Drives the collapse from the event list fragment's detail view back to its list. When the main
 * animation starts, it makes the detail title non-clickable and starts the four header animations
 * it was given. When it ends, it restores clicks, hides the detail layout and fades the list in.
 */
package com.welrazo.comicpi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.welrazo.comicpi.util.AnimationListenerBase;

class MainEventListHideAnimationListener extends AnimationListenerBase {
    final MainEventListFragment fragment;
    private final TranslateAnimation statusAnimation;
    private final AnimationSet logoAnimation;
    private final TranslateAnimation logoAndNameAnimation;
    private final TranslateAnimation titleAnimation;
    MainEventListHideAnimationListener(MainEventListFragment owner, TranslateAnimation statusAnimation,
            AnimationSet logoAnimation,
            TranslateAnimation logoAndNameAnimation,
            TranslateAnimation titleAnimation) {
        super();
        fragment = owner;
        this.statusAnimation = statusAnimation;
        this.logoAnimation = logoAnimation;
        this.logoAndNameAnimation = logoAndNameAnimation;
        this.titleAnimation = titleAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 标题区域屏蔽点击
        fragment.detailTitleAboveView.setClickable(false);

        // 展馆时间动画
        fragment.eventStatusText.startAnimation(statusAnimation);
        // 展馆logo动画
        fragment.eventDetailLogo.startAnimation(logoAnimation);
        // 展馆旧标题动画
        fragment.detailLogoAndName.startAnimation(logoAndNameAnimation);
        // 展馆名动画
        fragment.detailTitleAboveView.startAnimation(titleAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 标题区域解除屏蔽点击
        fragment.detailTitleAboveView.setClickable(true);

        // Gone展馆详情，Visible展馆列表
        fragment.eventDetailLayout.setVisibility(View.GONE);
        // The list is made visible before its fade starts, so the fade plays on a drawn view.
        fragment.eventsListLayout.setVisibility(View.VISIBLE);
        fragment.eventsListLayout.startAnimation(
                AnimationUtils.loadAnimation(fragment.activity, R.anim.change_from_alpha));
    }
}
