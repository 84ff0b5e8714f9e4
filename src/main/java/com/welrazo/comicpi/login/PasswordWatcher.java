/*
 * Shows or hides the password field's clear button as the text changes. The button is visible only
 * while the password field has focus and is non-empty.
 */
package com.welrazo.comicpi.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordWatcher implements TextWatcher {

    final LoginFragment fragment;

    PasswordWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Focus is part of the test, so a password filled in by showAccount or onItemClick while
        // another view has focus leaves the button hidden.
        if (s != null && s.length() > 0 && fragment.passwordInput.isFocused()) {
            fragment.clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            fragment.clearPasswordButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
