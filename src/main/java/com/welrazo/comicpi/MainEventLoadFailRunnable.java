package com.welrazo.comicpi;

import android.widget.Toast;

/**
 * Runs on the main thread after an empty response body or a JSON parse failure. It hides loading
 * and shows a load-failure toast.
 */
class MainEventLoadFailRunnable implements Runnable {
    final MainEventParseTask task;
    MainEventLoadFailRunnable(MainEventParseTask owner) {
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
