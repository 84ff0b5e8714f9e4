package com.jeremyfeinstein.slidingmenu.lib.a;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Activity that hands lifecycle, content-view and key calls to the helper in field a. That field
 * is only set in onCreate, so every other method here needs onCreate to have run first.
 */
public class e extends FragmentActivity implements b_2 {

	private c a;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a = new c(this);
		a.a(savedInstanceState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		a.b(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		// Views in this activity's own layout win; the helper is only asked when this lookup
		// returns null.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return a.a(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		a.c(outState);
	}

	@Override
	public void setContentView(int id) {
		// Both shorter overloads end in the three-argument version, so the helper sees every
		// content view, with full-size params by default.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		a.a(v, params);
	}

	@Override
	public void a(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		a(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void a(View v, ViewGroup.LayoutParams params) {
		a.b(v, params);
	}

	@Override
	public SlidingMenu a() {
		return a.a();
	}

	@Override
	public void b() {
		a.b();
	}

	@Override
	public void c() {
		a.c();
	}

	@Override
	public void d() {
		a.d();
	}

	@Override
	public void e() {
		a.e();
	}

	@Override
	public void a(boolean b) {
		a.a(b);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The helper gets the key first; returning true consumes it and the activity never sees
		// it.
		boolean b = a.a(keyCode, event);
		if (b) return b;
		return super.onKeyUp(keyCode, event);
	}	
}
