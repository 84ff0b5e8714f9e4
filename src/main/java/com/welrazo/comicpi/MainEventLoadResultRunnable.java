/*
 * Applies one parsed page of search results on the main thread. It hides loading and, only while
 * the fragment is in search mode, converts each entry into a model and replaces or extends the
 * search results depending on the append flag. It then chooses between the list and the no-result
 * tip.
 */
package com.welrazo.comicpi;

import android.view.View;

import com.welrazo.comicpi.data.entity.EventEntry;

import java.util.List;

class MainEventLoadResultRunnable implements Runnable {
    final MainEventParseTask task;
    /**
     * Raw list of parsed entries; each element is cast to EventEntry when converted.
     */
    private final List results;
    private final boolean append;
    MainEventLoadResultRunnable(MainEventParseTask owner, List results, boolean append) {
        super();
        task = owner;
        this.results = results;
        this.append = append;
    }

    @Override
    public void run() {
        // 隐藏Loading
        task.callback.fragment.hideLoading();
        
        if (task.callback.fragment.isSearchMode) {
            // 解析结果
            if (task.callback.fragment.pullRefreshList.getVisibility() == View.GONE) {
                task.callback.fragment.pullRefreshList.setVisibility(View.VISIBLE);
            }
            // Null results leave the current list unchanged, yet a first page still shows the
            // no-result tip below.
            if (results != null) {
                // A first page clears earlier results, so a new search does not mix with the
                // previous one; an appended page adds to them.
                if (!append) {
                    task.callback.fragment.searchResults.clear();
                }
                for (int i = 0; i < results.size(); i++) {
                    task.callback.fragment.searchResults.add(EventConverter.toEventModel((EventEntry) results.get(i), task.callback.fragment.activity));
                }
                // The adapter gets the whole accumulated list each time, not just the new page.
                task.callback.fragment.eventAdapter.setItems(task.callback.fragment.searchResults);
            }

            // 是否显示无结果提示
            if (!append && (results == null || results.size() < 1)) {
                // An empty appended page keeps the results already shown.
                task.callback.fragment.pullRefreshList.setVisibility(View.GONE);
                task.callback.fragment.noResultTip.setText(R.string.main_event_no_result_for_search);
                task.callback.fragment.noResultTip.setVisibility(View.VISIBLE);
            } else {
                task.callback.fragment.pullRefreshList.setVisibility(View.VISIBLE);
                task.callback.fragment.noResultTip.setText("");
                task.callback.fragment.noResultTip.setVisibility(View.GONE);
            }
        }
    }
}
