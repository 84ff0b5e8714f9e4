/*
 * ScrollView that lets its single child be dragged past the top or bottom edge, springs it back on
 * release, and slows flings. Touch events pass through handleTouch before the normal ScrollView
 * handling. The child's bounds at the start of an edge drag are kept in originalBounds, and
 * whether that rect is empty tells whether the child is currently displaced.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	/**
	 * Both fling velocity and drag distance at an edge are divided by this. For example, a 40 px
	 * downward finger move gives an offsetY of -10, which shifts the child down 10 px.
	 */
	private static final int FLING_DIVIDER = 4;

	private View contentView;

	private float lastY;

	private Rect originalBounds = new Rect();

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / FLING_DIVIDER);
	}
	
	@Override
	public void requestChildFocus(View child, View focused) {
		// intentionally empty: focus changes must not scroll the view
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.onTouchEvent(ev);
		}
		handleTouch(ev);
		return super.onTouchEvent(ev);
	}

	public void handleTouch(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float nowY = event.getY();
			int offsetY = (int) (lastY - nowY);
			offsetY = offsetY / FLING_DIVIDER;
			lastY = nowY;
			if (isAtScrollEdge()) {
				// The first move at an edge only records the resting bounds, and displacement
				// starts with the next move.
				if (originalBounds.isEmpty()) {
					originalBounds.set(contentView.getLeft(),
							contentView.getTop(), contentView.getRight(),
							contentView.getBottom());
					break;
				}
				int top = contentView.getTop() - offsetY;
				contentView.layout(contentView.getLeft(), top,
						contentView.getRight(), contentView.getBottom()
								- offsetY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (hasOffset()) {
				restoreContent();
			}
			break;
		default:
			break;
		}
	}

	public void restoreContent() {
		// The animation reads the displaced top before layout moves the child back, and the bounds
		// are then cleared so hasOffset turns false.
		TranslateAnimation ta = new TranslateAnimation(0, 0,
				contentView.getTop(), originalBounds.top);
		ta.setDuration(200);
		contentView.startAnimation(ta);
		contentView.layout(originalBounds.left, originalBounds.top,
				originalBounds.right, originalBounds.bottom);
		originalBounds.setEmpty();
	}

	public boolean hasOffset() {
		return !originalBounds.isEmpty();
	}

	public boolean isAtScrollEdge() {
		int offset = contentView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		// This is the top edge when scrollY is 0, and the bottom edge when scrollY equals the
		// child's measured height minus this view's height.
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}
}
