/*
 * A TextView styled in code whose text callers set directly; clearLocation followed by
 * showLocateHint makes it show the grey hint, since a hint shows only while the text is empty.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * First row of the favorite cities list: the located city as "city(GPS)", or a hint while no
 * city is located or auto-locate is off.
 */
public class GpsHeaderView extends TextView {

	public GpsHeaderView(Context context) {
		super(context);
		// 15 dp converted to pixels for the screen density, e.g. 30 px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				context.getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setTextColor(0xFF333333);
		setHintTextColor(0xFFA8A8A8);
	}

	public void clearLocation() {
		setText("");
	}

	/** Shown while the text is empty. */
	public void showLocateHint() {
		setHint("当前城市：未定位");
	}
}
