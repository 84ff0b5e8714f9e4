/*
 * Handles the register screen's back button: it hides the soft keyboard, then asks the login
 * activity, through the fragment's handler, to show the login screen.
 */
package com.welrazo.comicpi.login;

import android.view.View;

import com.welrazo.comicpi.util.InputMethodUtil;

class RegisterBackClickListener implements android.view.View.OnClickListener {

	final RegisterFragment fragment;

	RegisterBackClickListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		InputMethodUtil.hideKeyboard(fragment.activity);
		// handler comes only from RegisterFragment.setHandler, so that call must happen before
		// this click.
		fragment.handler.sendEmptyMessage(LoginActivity.MSG_SHOW_LOGIN);
	}
}
