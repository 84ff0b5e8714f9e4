/*
 * Handles the network response of one search request. A successful body that is not an error
 * response is queued on the background handler for parsing with this request's append flag. An
 * error body or a network failure hides loading and shows the parsed error message as a toast.
 */
package com.welrazo.comicpi;

import android.widget.Toast;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

class MainEventSearchCallback implements ApiClient.ResponseCallback {
    final MainEventListFragment fragment;
    private final boolean append;
    MainEventSearchCallback(MainEventListFragment owner, boolean append) {
        super();
        fragment = owner;
        this.append = append;
    }

    @Override
    public void onSuccess(String json) {
    	// Success here only means a response arrived; the body can still hold an error, which is
    	// checked before parsing.
    	if (!ErrorParser.isErrorResponse(json)) {
    		// 解析结果
    		App.getInstance().backHandler.post(
    				new MainEventParseTask(this, json, append));
    	} else {
    		fragment.hideLoading();
    		// Toast提示
    		String errorMessage = ErrorParser.getErrorMessage(fragment.activity, json);
    		Toast.makeText(fragment.activity, errorMessage, Toast.LENGTH_SHORT).show();
    	}
    }

    @Override
    public void onError(String errorMessage) {
        // 隐藏Loading
        fragment.hideLoading();
        // Toast提示
        Toast.makeText(fragment.activity,
        		ErrorParser.getErrorMessage(fragment.activity, errorMessage),
        		Toast.LENGTH_SHORT).show();
    }
}
