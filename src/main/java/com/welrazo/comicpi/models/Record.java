package com.welrazo.comicpi.models;

/**
 * @desc: A record of the combox list[display label, original value key]
 */
public class Record {
	public String label;
	public String key;
	public String value;
	/**
	 * timestamp starts at 0 and selected starts false until a caller sets them.
	 */
	public long timestamp = 0;
	public boolean selected = false;
}
