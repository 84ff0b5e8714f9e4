/* Stand-in for the SlidingMenu library's activity interface, as lib/a/e.java implements it. */
package com.jeremyfeinstein.slidingmenu.lib.a;

import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public interface b_2 {
	/** Sets the menu view from a layout. */
	void a(int layoutResId);

	void setBehindContentView(View view);

	/** Sets the menu view. */
	void a(View view, ViewGroup.LayoutParams params);

	/** The menu. */
	SlidingMenu a();

	/** Toggles the menu. */
	void b();

	/** Shows the content. */
	void c();

	/** Shows the menu. */
	void d();

	/** Shows the second menu. */
	void e();

	/** Whether the action bar slides with the content. */
	void a(boolean slidingActionBar);
}
