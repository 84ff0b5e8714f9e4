/*
 * An HTTP DELETE request built on the entity-enclosing base class, so it can carry a request body
 * set through setEntity.
 */
package com.welrazo.comicpi.util;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDeleteRequest extends HttpEntityEnclosingRequestBase
{
	public static final String METHOD_DELETE = "DELETE";

	public String getMethod()
	{
		return METHOD_DELETE;
	}

	public HttpDeleteRequest(final String uri)
	{
		super();
		// URI.create throws IllegalArgumentException for a malformed string.
		setURI(URI.create(uri));
	}

	public HttpDeleteRequest(final URI uri)
	{
		super();
		setURI(uri);
	}

	public HttpDeleteRequest()
	{
		super();
	}
}
