/*
 * Holds one compile-time flag, DEBUG, which is fixed at false.
 */
package com.welrazo.comicpi;

public final class AppConfig {

	public final static boolean DEBUG = false;

}
