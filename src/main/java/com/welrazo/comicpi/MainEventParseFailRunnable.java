package com.welrazo.comicpi;

import android.widget.Toast;

/**
 * Runs on the main thread after a JSON parse failure. It shows the same message as for an empty
 * response.
 */
class MainEventParseFailRunnable implements Runnable {
    final MainEventParseTask task;
    MainEventParseFailRunnable(MainEventParseTask owner) {
        super();
        task = owner;
    }

    @Override
    public void run() {
        // 隐藏Loading
        task.callback.fragment.hideLoading();

        // Toast提示
        Toast.makeText(task.callback.fragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
    }
}
