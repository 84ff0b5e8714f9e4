/*
 * ListView that measures tall enough for all of its rows by replacing the height constraint with a
 * very large AT_MOST bound.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TicketListView extends ListView {

	public TicketListView(Context context) {
		super(context);
	}

	public TicketListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TicketListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit in the remaining 30.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
