/*
 * Returns a new DefaultHttpClient on each call, set with the same limit for connecting and for
 * waiting on data.
 */
package com.welrazo.comicpi.utils;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the Apache HttpClient used for the synchronous device registration: a DefaultHttpClient,
 * because HttpClientBuilder's TLS set-up clashes with the platform's own org.apache.http.conn.ssl.
 */
public class HttpClientFactory {

	/**
	 * 30 seconds, in the milliseconds that HttpConnectionParams expects.
	 */
	private static final int TIMEOUT_MS = 30000;

	public static HttpClient getHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		// The socket timeout bounds each wait for incoming data, so a stalled reply fails with a
		// timeout instead of blocking the caller for good.
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		return new DefaultHttpClient(params);
	}
}
