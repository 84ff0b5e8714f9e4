/*
 * Routes a FragmentActivity's lifecycle callbacks, content-view setup, view lookup and key-up
 * events through one helper object that onCreate builds from this activity. The three
 * setContentView overloads narrow to the two-argument one, so the helper is handed every content
 * view with its layout params. The behind-view calls likewise narrow to a(View, LayoutParams), and
 * the remaining interface methods pass straight through to the helper.
 */
package com.jeremyfeinstein.slidingmenu.lib.a;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Activity that hands lifecycle, content-view and key calls to its helper. The helper field
 * is only set in onCreate, so every other method here needs onCreate to have run first.
 */
public class e extends FragmentActivity implements b_2 {

	private c helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new c(this);
		helper.a(savedInstanceState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		helper.b(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		// The activity's own hierarchy is searched first, and the helper's lookup runs only on a
		// null result, so an id present in both resolves to the activity's view.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return helper.a(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		helper.c(outState);
	}

	@Override
	public void setContentView(int id) {
		// Inflating with a null parent applies no root layout params from the XML; the
		// one-argument overload then supplies MATCH_PARENT in both directions.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		// The view is set on the activity before the helper receives the same view and params.
		super.setContentView(v, params);
		helper.a(v, params);
	}

	@Override
	public void a(int id) {
		// Takes the same inflate-then-fill path as setContentView(int), ending in a(View,
		// LayoutParams).
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		a(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void a(View v, ViewGroup.LayoutParams params) {
		helper.b(v, params);
	}

	@Override
	public SlidingMenu a() {
		return helper.a();
	}

	@Override
	public void b() {
		helper.b();
	}

	@Override
	public void c() {
		helper.c();
	}

	@Override
	public void d() {
		helper.d();
	}

	@Override
	public void e() {
		helper.e();
	}

	@Override
	public void a(boolean slidingActionBar) {
		helper.a(slidingActionBar);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The helper sees the key first, and a true result consumes the event so the framework's
		// onKeyUp is skipped.
		boolean handled = helper.a(keyCode, event);
		if (handled) return handled;
		return super.onKeyUp(keyCode, event);
	}	
}
