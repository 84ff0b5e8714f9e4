/*
 * Drives the expansion from the favorites list into an event's detail view. When the main
 * animation starts, it makes the title area non-clickable, shows the address marker and starts the
 * five header animations it was given. When it ends, it restores clicks and fades in the
 * information, description and favorite sections with one shared body animation.
 */
package com.welrazo.comicpi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.welrazo.comicpi.util.AnimationListenerBase;

class FavoriteShowAnimationListener extends AnimationListenerBase {
    final FavoriteFragment fragment;
    private final Animation fadeInAnimation;
    private final TranslateAnimation statusAnimation;
    private final TranslateAnimation logoAndNameAnimation;
    private final TranslateAnimation titleAnimation;
    private final AnimationSet logoAnimation;
    /**
     * One body animation instance is started on three views, so all three share its timing and run
     * together.
     */
    private final Animation bodyAnimation;
    FavoriteShowAnimationListener(FavoriteFragment owner, Animation fadeInAnimation,
            TranslateAnimation statusAnimation,
            TranslateAnimation logoAndNameAnimation,
            TranslateAnimation titleAnimation, AnimationSet logoAnimation,
            Animation bodyAnimation) {
        super();
        fragment = owner;
        this.fadeInAnimation = fadeInAnimation;
        this.statusAnimation = statusAnimation;
        this.logoAndNameAnimation = logoAndNameAnimation;
        this.titleAnimation = titleAnimation;
        this.logoAnimation = logoAnimation;
        this.bodyAnimation = bodyAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 标题区域点击屏蔽
        fragment.detailTitleGround.setClickable(false);
        // 地址标记可见
        fragment.addressMarker.setVisibility(View.VISIBLE);
        // 展馆地址动画
        fragment.eventAddress.startAnimation(fadeInAnimation);
        // 展馆时间动画
        fragment.eventStatus.startAnimation(statusAnimation);
        // 展馆旧标题动画
        fragment.logoAndName.startAnimation(logoAndNameAnimation);
        // 展馆名动画
        fragment.titleAboveView.startAnimation(titleAnimation);
        // 展馆logo动画
        fragment.logoLayout.startAnimation(logoAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 标题区域解除屏蔽点击
        fragment.detailTitleGround.setClickable(true);
        // 展馆信息可见
        fragment.eventInformation.setVisibility(View.VISIBLE);
        // 展馆介绍可见
        fragment.eventDescription.setVisibility(View.VISIBLE);
        // 展馆收藏标题可见
        fragment.detailFavLayout.setVisibility(View.VISIBLE);
        // 播放渐现动画
        fragment.eventInformation.startAnimation(bodyAnimation);
        fragment.eventDescription.startAnimation(bodyAnimation);
        fragment.detailFavLayout.startAnimation(bodyAnimation);
    }
}
