package com.welrazo.comicpi;

import android.view.View;

/**
 * Toggles the activity's sliding menu, whichever view was clicked.
 */
class MainActivityClickListener implements View.OnClickListener {
    final MainActivity activity;
    MainActivityClickListener(MainActivity owner) {
        super();
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.b();
    }
}
