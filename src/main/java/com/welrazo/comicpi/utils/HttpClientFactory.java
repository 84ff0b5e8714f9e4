package com.welrazo.comicpi.utils;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Builds the Apache HttpClient used for the synchronous device registration.
 */
public class HttpClientFactory {

	private static final int TIMEOUT_MS = 30000;

	public static HttpClient getHttpClient(Context context) {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(TIMEOUT_MS)
				.setConnectionRequestTimeout(TIMEOUT_MS)
				.setSocketTimeout(TIMEOUT_MS)
				.build();
		return HttpClientBuilder.create().setDefaultRequestConfig(config).build();
	}
}
