/*
 * Stand-in for the PullToRefresh library's base view: a vertical layout holding a loading row,
 * the refreshable view and another loading row. A pull down at the start or up at the end (past
 * 48dp, as the mode allows; or setRefreshing) shows that row's refreshing label and calls the
 * refresh listener; f() ends the refresh.
 */
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean start() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean end() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Refresh listener: a() on a pull down from the start, b() on a pull up from the end. */
	public interface f_2<V extends View> {
		void a(PullToRefreshBase<V> refreshView);

		void b(PullToRefreshBase<V> refreshView);
	}

	public interface OnSmoothScrollFinishedListener {
		void onSmoothScrollFinished();
	}

	private static final int HIDDEN = -1, PULL = 0, RELEASE = 1, REFRESHING = 2;

	/** A loading row: an icon and the label of its state. */
	static class LoadingLayout extends TextView {
		final CharSequence[] labels = new CharSequence[3];
		int state = HIDDEN;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			show(HIDDEN);
		}

		void show(int state) {
			this.state = state;
			setVisibility(state == HIDDEN ? GONE : VISIBLE);
			if (state != HIDDEN) setText(labels[state]);
		}
	}

	/** Sets icon and labels on the loading rows it was made for. */
	public static class LoadingLayoutProxy {
		private final LoadingLayout[] rows;

		LoadingLayoutProxy(LoadingLayout... rows) {
			this.rows = rows;
		}

		public void setLoadingDrawable(Drawable drawable) {
			for (LoadingLayout row : rows) row.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		public void setPullLabel(CharSequence label) {
			setLabel(PULL, label);
		}

		public void setReleaseLabel(CharSequence label) {
			setLabel(RELEASE, label);
		}

		public void setRefreshingLabel(CharSequence label) {
			setLabel(REFRESHING, label);
		}

		private void setLabel(int state, CharSequence label) {
			for (LoadingLayout row : rows) {
				row.labels[state] = label;
				row.show(row.state);
			}
		}
	}

	private final T refreshableView;
	private final LoadingLayout header, footer;
	private final float pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private f_2<T> listener;
	private boolean refreshing;
	private float downY;
	private LoadingLayout pulling;
	private final int touchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The library sets the threshold from the loading row's height, pulled with friction, and
		// the row slides with the finger. Here the threshold is a fixed 48dp and the row just
		// appears.
		pullDistance = 48 * context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(f_2<T> listener) {
		this.listener = listener;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (includeStart && includeEnd) return new LoadingLayoutProxy(header, footer);
		if (includeStart) return new LoadingLayoutProxy(header);
		return includeEnd ? new LoadingLayoutProxy(footer) : new LoadingLayoutProxy();
	}

	/** Starts a refresh as a pull from the start (or, with true, from the end) does. */
	public final void setRefreshing(boolean fromEnd) {
		// In the library this argument says whether to scroll the row into view. Here it picks
		// which end refreshes.
		if (refreshing || !(fromEnd ? mode.end() : mode.start())) return;
		refreshing = true;
		header.show(fromEnd ? HIDDEN : REFRESHING);
		footer.show(fromEnd ? REFRESHING : HIDDEN);
		if (listener == null) return;
		if (fromEnd) listener.b(this);
		else listener.a(this);
	}

	/** The refresh is complete: the loading rows go away. */
	public final void f() {
		// The rows vanish at once here, where the library scrolls them back out of sight.
		refreshing = false;
		header.show(HIDDEN);
		footer.show(HIDDEN);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = null;
		} else if (!refreshing && action != MotionEvent.ACTION_POINTER_DOWN && action != MotionEvent.ACTION_POINTER_UP) {
			float dy = ev.getY() - downY;
			boolean far = Math.abs(dy) > pullDistance;
			LoadingLayout row = action == MotionEvent.ACTION_CANCEL ? null
					: pulling != null ? (pulling == header ? dy > 0 : dy < 0) ? pulling : null
					: dy > 0 && mode.start() && isReadyForPullStart() ? header
					: dy < 0 && mode.end() && isReadyForPullEnd() ? footer : null;
			if (action == MotionEvent.ACTION_MOVE) {
				if (pulling == null && row != null && Math.abs(dy) > touchSlop) {
					// From here the pull owns the gesture: the list is told it ended, so it does not scroll under it.
					pulling = row;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				header.show(row == header ? (far ? RELEASE : PULL) : HIDDEN);
				footer.show(row == footer ? (far ? RELEASE : PULL) : HIDDEN);
			} else if (row != null && far && action == MotionEvent.ACTION_UP) {
				setRefreshing(row == footer);
			} else {
				f();
			}
			if (pulling != null) {
				if (action != MotionEvent.ACTION_MOVE) pulling = null;
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Scrolls the view's content to scrollY, then calls the listener (if any). */
	void smoothScrollTo(int scrollY, long duration, long delayMillis, final OnSmoothScrollFinishedListener done) {
		ObjectAnimator anim = ObjectAnimator.ofInt(this, "scrollY", scrollY);
		anim.setDuration(duration);
		anim.setStartDelay(delayMillis);
		if (done != null) {
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					done.onSmoothScrollFinished();
				}
			});
		}
		anim.start();
	}
}
