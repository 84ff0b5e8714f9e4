/*
 * An error listener that drops every Volley error, for calls whose failure needs no reaction.
 */
package com.welrazo.comicpi.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EmptyErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        // errors are ignored
    }
}
