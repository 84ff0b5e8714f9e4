/*
 * Stand-in for the SlidingMenu library's activity helper: holds the menu, and after onCreate puts
 * the activity's content view into it, above the menu view.
 */
package com.jeremyfeinstein.slidingmenu.lib.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class c {
	private static final String OPEN = "slidingmenu.open";
	private final Activity activity;
	private SlidingMenu menu;
	private View above, behind;
	private boolean openOnStart;

	public c(Activity activity) {
		this.activity = activity;
	}

	/** onCreate. */
	public void a(Bundle savedInstanceState) {
		menu = new SlidingMenu(activity);
		openOnStart = savedInstanceState != null && savedInstanceState.getBoolean(OPEN);
	}

	/** onPostCreate: the content view moves into the menu, which takes its place. */
	public void b(Bundle savedInstanceState) {
		if (above == null || behind == null) {
			throw new IllegalStateException("setContentView and setBehindContentView must both be called in onCreate");
		}
		ViewGroup parent = (ViewGroup) above.getParent();
		ViewGroup.LayoutParams params = above.getLayoutParams();
		parent.removeView(above);
		menu.setContent(above);
		parent.addView(menu, params);
		if (openOnStart) menu.showMenu();
	}

	/** findViewById in the menu and the content. */
	public View a(int id) {
		return menu == null ? null : menu.findViewById(id);
	}

	/** onSaveInstanceState. */
	public void c(Bundle outState) {
		outState.putBoolean(OPEN, menu.isMenuShowing());
	}

	/** Registers the content view. */
	public void a(View view, ViewGroup.LayoutParams params) {
		above = view;
	}

	/** Sets the menu view. */
	public void b(View view, ViewGroup.LayoutParams params) {
		behind = view;
		menu.setBehindContent(view);
	}

	public SlidingMenu a() {
		return menu;
	}

	/** Toggles the menu. */
	public void b() {
		menu.toggle();
	}

	/** Shows the content. */
	public void c() {
		menu.showContent();
	}

	/** Shows the menu. */
	public void d() {
		menu.showMenu();
	}

	/** Shows the second menu; there is only one here. */
	public void e() {
		menu.showMenu();
	}

	/** Whether the action bar slides too; the activities here have none. */
	public void a(boolean slidingActionBar) {
	}

	/** onKeyUp: Back while the menu shows goes back to the content. */
	public boolean a(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuShowing()) {
			menu.showContent();
			return true;
		}
		return false;
	}
}
