/*
 * Holds an error reply's code, detail and item list; ErrorItem is an inner class, so it needs an
 * enclosing ErrorResponse to be created.
 */
package com.welrazo.comicpi.models;

import java.util.List;

public class ErrorResponse {
	public int code;
	public String detail;
	public List<ErrorItem> errors;
	
	public class ErrorItem {
		public String code;
		public String message;
	}
}
