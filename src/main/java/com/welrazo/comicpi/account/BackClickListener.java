/*
 * Forwards a click on the password screen's back view to the fragment's goBack, which hides the
 * keyboard and returns to the profile screen.
 */
package com.welrazo.comicpi.account;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final EditPasswordFragment fragment;

    BackClickListener(EditPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.goBack();
    }
}
