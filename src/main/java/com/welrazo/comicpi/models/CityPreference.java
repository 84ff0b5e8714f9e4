/*
 * Holds one user's city preferences (collected city, selected city, favorite and GPS flags), with
 * column-name constants and an invalid-id marker.
 */
package com.welrazo.comicpi.models;

public class CityPreference {
	
	public static final int INVALID_ID = -1000;
	
	public static final String USER_ID = "user_id";
	public static final String IS_OPEN_GPS = "is_open_gps";
	public static final String IS_FAVORITE = "is_favorite";
	public static final String COLLECT_CITY = "collect_city";
	public static final String SELECT_CITY = "select_city";
	
	public int userId;
	public String collectCity;
	public String selectCity;
	public boolean favorite;
	public boolean openGps;
}
