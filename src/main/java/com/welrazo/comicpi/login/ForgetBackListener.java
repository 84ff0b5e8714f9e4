/*
 * Handles the back button on the password recovery screen: it closes the soft keyboard and asks
 * the LoginActivity handler to bring back the login screen.
 */
package com.welrazo.comicpi.login;

import android.view.View;

import com.welrazo.comicpi.util.InputMethodUtil;

class ForgetBackListener implements View.OnClickListener {

    final ForgetFragment fragment;

    ForgetBackListener(ForgetFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        InputMethodUtil.hideKeyboard(fragment.loginActivity);
        // Relies on ForgetFragment.handler having been set through setHandler before the click;
        // LoginHandler does this when it builds the fragment.
        fragment.handler.sendEmptyMessage(LoginActivity.MSG_SHOW_LOGIN);
    }

}
