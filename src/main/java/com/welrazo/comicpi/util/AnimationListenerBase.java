/*
 * Adapter for Animation.AnimationListener whose three callbacks do nothing, so subclasses such as
 * the search listeners override only start and end.
 */
package com.welrazo.comicpi.util;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so subclasses override only the ones they need.
 */
public class AnimationListenerBase implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
