/*
 * Builds an authenticated form request that carries a receipt payload and an SDK version string.
 * Volley calls getHeaders and getParams while it builds the request, and Volley reads getParams
 * only for methods that carry a body, such as POST or PUT.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welrazo.comicpi.app.App;

import java.util.HashMap;
import java.util.Map;

class AlipayReceiptRequest extends StringRequest {

    private final String alipaySdkVersion, receiptData;

    AlipayReceiptRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String alipaySdkVersion, String receiptData) {
        super(method, url, listener, errorListener);
        this.alipaySdkVersion = alipaySdkVersion;
        this.receiptData = receiptData;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();

        // The token is read from preferences on every call, so a token saved after construction is
        // still used. With none saved, the default empty string is appended after "token ".
        headers.put("Authorization", "token " + App.getInstance().getStringPref(
                "token", ""));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("alipay-sdk-version", alipaySdkVersion);
        params.put("receipt-data", receiptData);
        // The platform value is fixed here rather than passed to the constructor, so every request
        // of this type reports the same platform.
        params.put("platform", "android");

        return params;
    }
}
