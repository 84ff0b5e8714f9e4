/*
 * Stand-in for the SlidingMenu library's view: the menu (behind) under the content (above).
 * Showing the menu moves the content aside by the menu's width, with the shadow on its edge; a tap
 * on the content's visible part, toggle or showContent moves it back. There is no dragging.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** Open listener: a() when the menu opens. */
	public interface d {
		void a();
	}

	private final FrameLayout behind, above;
	private int behindWidth, shadowWidth;
	private Drawable shadow;
	private boolean menuShowing, closing;
	private d openListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behindWidth = getResources().getDisplayMetrics().widthPixels;
		addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
	}

	public void setBehindContent(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		behind.getLayoutParams().width = width;
		behind.requestLayout();
		if (menuShowing) above.setTranslationX(width);
	}

	/** The content part still seen while the menu shows: the menu gets the rest of the screen. */
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	/** How much the menu dims while half open; it is never half open here (no dragging). */
	public void setFadeDegree(float degree) {
	}

	/** Where a drag on the content may open the menu; there is no dragging here. */
	public void setTouchModeAbove(int mode) {
	}

	public void setOnOpenListener(d listener) {
		openListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * The content jumps aside at once; unlike the library, it does not slide, and neither does
	 * showContent.
	 */
	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(VISIBLE);
		above.setTranslationX(behindWidth);
		invalidate();
		if (openListener != null) openListener.a();
	}

	public void showContent() {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(INVISIBLE);
		invalidate();
	}

	public void toggle() {
		if (menuShowing) showContent();
		else showMenu();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		closing = menuShowing && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= behindWidth;
		return closing;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (closing && ev.getActionMasked() == MotionEvent.ACTION_UP) showContent();
		return closing;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null) {
			shadow.setBounds(behindWidth - shadowWidth, 0, behindWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
