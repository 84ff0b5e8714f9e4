/*
 * Receives the raw text of one page of purchased tickets and moves its parsing off this callback
 * by posting an OrderPurchaseResultParser to the app's backHandler. The callback, user, context
 * and time window are passed along unchanged, so the parser can store rows and request the next
 * page with the same window.
 */
package com.welrazo.comicpi.network;

import android.content.Context;

import com.android.volley.Response;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.User;

class OrderPurchaseResponseListener implements Response.Listener<String> {

    private final ApiClient.ResponseCallback callback;
    private final User userModel;
    private final Context context;
    private final long startTime;
    private final long endTime;

    OrderPurchaseResponseListener(ApiClient.ResponseCallback callback, User userModel, Context context, long startTime, long endTime) {
        this.callback = callback;
        this.userModel = userModel;
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onResponse(String response) {
        // post returns at once, so the callback fires later from the handler's thread, not from
        // inside onResponse.
        App.getInstance().backHandler.post(new OrderPurchaseResultParser(this, response,  callback, userModel, context, startTime, endTime));
    }
}
