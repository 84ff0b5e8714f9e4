/*
 * Drives the expansion from the event list into an event's detail view. When the main animation
 * starts, it makes the detail title non-clickable, shows the address marker and starts the five
 * header animations it was given. When it ends, it restores clicks and fades in the information,
 * description and logo layout with one shared body animation.
 */
package com.welrazo.comicpi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.welrazo.comicpi.util.AnimationListenerBase;

class MainEventListShowAnimationListener extends AnimationListenerBase {
    final MainEventListFragment fragment;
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
    MainEventListShowAnimationListener(MainEventListFragment owner, Animation fadeInAnimation,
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
        fragment.detailTitleAboveView.setClickable(false);
        // 地址标记可见
        fragment.addressMarker.setVisibility(View.VISIBLE);
        // 展馆地址动画
        fragment.eventAddressText.startAnimation(fadeInAnimation);
        // 展馆时间动画
        fragment.eventStatusText.startAnimation(statusAnimation);
        // 展馆旧标题动画
        fragment.detailLogoAndName.startAnimation(logoAndNameAnimation);
        // 展馆名动画
        fragment.detailTitleAboveView.startAnimation(titleAnimation);
        // 展馆logo动画
        fragment.eventDetailLogo.startAnimation(logoAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 标题区域解除屏蔽点击
        fragment.detailTitleAboveView.setClickable(true);
        // 展馆信息可见
        fragment.eventInformation.setVisibility(View.VISIBLE);
        // 展馆介绍可见
        fragment.descriptionText.setVisibility(View.VISIBLE);
        // 展馆LogoLayout可见
        fragment.detailLogoLayout.setVisibility(View.VISIBLE);
        // 播放渐现动画
        fragment.eventInformation.startAnimation(bodyAnimation);
        fragment.descriptionText.startAnimation(bodyAnimation);
        fragment.detailLogoLayout.startAnimation(bodyAnimation);
    }
}
