package com.welrazo.comicpi.models;

/**
 * Data structure to hold a url of media.
 */
public class MediaUrl {
	/**
	 * Filled from the "url" field of each results item by UrlParser.parseUrls.
	 */
	public String url;
}
