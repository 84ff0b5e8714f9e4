/*
 * Key strings for the app's stored preferences, plus two cache sizes and one global switch.
 */
package com.welrazo.comicpi.prefs;

public class PreferenceKeys {

    /**
     * The string values, not the field names, are what gets stored. Fields can be renamed, but
     * changing a string such as "device_indentity" loses the value saved under it.
     */
    public static final String deviceIdentity = "device_indentity";
    public static final String serviceIdentity = "service_indentity";
    public static final String loginAccount = "login_account";
    public static final String tokenKey = "token";
    public static final String externalStorageState = "external_storage_state";
    public static final String favoriteData = "favorite_data";
    public static final String avatarPath = "avatar_path";
    public static final String firstTime = "first_time";
    public static final String logoutQueue = "logout_queue";
    public static final String serverTime = "server_time";
    public static final String cities = "citys";
    public static final String eventCount = "event_count";
    public static final String gpsCity = "gps_city";
    public static final String selectedCity = "selected_city";
    public static final String cityTabStatus = "city_tab_status";
    public static final String userFilterCities = "user_filter_citys";
    public static final int cacheLimit = 500;
    public static final int cacheBatch = 150;
    /**
     * Public, static and not final, so any code can flip it. The change is seen across the
     * process, and the value starts as true again in each new process.
     */
    public static boolean enabled = true;

}
