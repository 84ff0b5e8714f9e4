/*
 * Shows or hides the email field's clear button as the text changes, reading the field and button
 * straight from the LoginFragment it holds. The button is visible only while the field has focus
 * and holds at least one character.
 */
package com.welrazo.comicpi.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class EmailWatcher implements TextWatcher {

    final LoginFragment fragment;

    EmailWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Focus is checked as well, so text set from code while another field has focus (for
        // example by showAccount) leaves the button hidden. INVISIBLE keeps the button's layout
        // space, so the field does not shift as it toggles.
        if (s != null && s.length() > 0 && fragment.emailInput.isFocused()) {
            fragment.clearEmailButton.setVisibility(View.VISIBLE);
        } else {
            fragment.clearEmailButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
