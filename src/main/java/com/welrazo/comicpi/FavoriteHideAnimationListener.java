/*
 * Drives the collapse from an event's detail view back to the favorites list. When the main
 * animation starts, it makes the title area non-clickable and starts the four header animations it
 * was given. When it ends, it restores clicks, hides the detail, shows the list and fades it in.
 */
package com.welrazo.comicpi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.welrazo.comicpi.util.AnimationListenerBase;

class FavoriteHideAnimationListener extends AnimationListenerBase {
    final FavoriteFragment fragment;
    /**
     * The four part animations are built by the caller and only started here, each on its own
     * view, alongside the animation this listener is attached to.
     */
    private final TranslateAnimation statusAnimation;
    private final AnimationSet logoAnimation;
    private final TranslateAnimation logoAndNameAnimation;
    private final TranslateAnimation titleAnimation;
    FavoriteHideAnimationListener(FavoriteFragment owner, TranslateAnimation statusAnimation,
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
        fragment.detailTitleGround.setClickable(false);

        // 展馆时间动画
        fragment.eventStatus.startAnimation(statusAnimation);
        // 展馆logo动画
        fragment.logoLayout.startAnimation(logoAnimation);
        // 展馆旧标题动画
        fragment.logoAndName.startAnimation(logoAndNameAnimation);
        // 展馆名动画
        fragment.titleAboveView.startAnimation(titleAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 标题区域解除屏蔽点击
        fragment.detailTitleGround.setClickable(true);

        // Gone展馆详情，Visible展馆列表
        fragment.favoriteDetail.setVisibility(View.GONE);
        // The list is made visible before its fade starts, since an animation on a gone view is
        // not drawn.
        fragment.favoriteList.setVisibility(View.VISIBLE);
        fragment.favoriteList.startAnimation(
                AnimationUtils.loadAnimation(fragment.activity, R.anim.change_from_alpha));
    }
}
