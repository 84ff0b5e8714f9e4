/*
 * Sends an authenticated form request holding an amount, a currency and an order number, plus a
 * fixed method value. The header and body maps are rebuilt on each call from the constructor's
 * fields and the token stored at that moment.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welrazo.comicpi.app.App;

import java.util.HashMap;
import java.util.Map;

class AlipayTicketRequest extends StringRequest {

    private final String amount, currency;
    private final int orderId;

    AlipayTicketRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String amount, String currency, int orderId) {
        super(method, url, listener, errorListener);
        this.amount = amount;
        this.currency = currency;
        this.orderId = orderId;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("Authorization", "token " + App.getInstance().getStringPref(
                "token", ""));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<String, String>();

        // The amount stays a string and is sent exactly as the caller formatted it, with no
        // numeric conversion.
        params.put("amount", amount);
        params.put("currency" , currency);
        params.put("method" , "alipay-ticket");
        // The form map holds only strings, so the int is joined to "" to convert it; an order id
        // of 42 is sent as "42".
        params.put("order" , orderId + "");

        return params;
    }
}
