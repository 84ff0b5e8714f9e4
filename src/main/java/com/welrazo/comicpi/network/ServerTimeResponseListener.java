/*
 * Hands the server time reply to a ServerTimeSyncRunnable on the app's backHandler, so the clock
 * offset is computed and saved off this callback.
 */
package com.welrazo.comicpi.network;

import com.android.volley.Response;
import com.welrazo.comicpi.app.App;

import org.json.JSONObject;

class ServerTimeResponseListener implements Response.Listener<JSONObject> {

    @Override
    public void onResponse(JSONObject response) {
        App.getInstance().backHandler.post(new ServerTimeSyncRunnable(this, response));
    }
}
