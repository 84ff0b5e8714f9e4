/*
 * Builds in code a centered row of a small spinner and a label inside a LinearLayout; reset and
 * hide only switch that row between VISIBLE and GONE, so the outer view stays attached to the
 * list.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List footer that shows a spinner while the next page loads. The row inside is hidden rather than
 * the footer itself, so a hidden footer takes no height.
 */
public class LoadingFooterView extends LinearLayout {

	private final LinearLayout row;

	public LoadingFooterView(Context context) {
		super(context);
		// 10 dp in pixels, used around the row and as the gap between the spinner and the label.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(padding, padding, padding, padding);
		// The small style is chosen through the default-style attribute argument, since no layout
		// XML is inflated.
		row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setPadding(padding, 0, 0, 0);
		text.setText("正在加载…");
		row.addView(text);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Shows the loading row again before the next page is requested. */
	public void reset() {
		row.setVisibility(View.VISIBLE);
	}

	/** Hides the loading row once a page request has ended, with or without success. */
	public void hide() {
		row.setVisibility(View.GONE);
	}
}
