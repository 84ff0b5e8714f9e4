/*
 * Keeps the logged-in user's favorite event ids of two kinds, interest and wish, in one JSON
 * string stored under the preference "currentAccount". That string maps each user id, as text, to
 * an object holding "interest" and "wish" arrays. loadFavorites copies the current user's arrays
 * into the static lists. addEvent appends to the stored JSON only and leaves the lists alone,
 * while removeEvent edits a list and then writes that whole list back. Because of this,
 * loadFavorites must run before removeEvent, or a stale list overwrites the stored array, and ids
 * added by addEvent appear in the lists only after the next loadFavorites.
 */
package com.welrazo.comicpi.event2;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFavorites {

    /**
     * These static lists are shared by every caller and hold the stored arrays as of the last
     * loadFavorites.
     */
    public static List<Integer> interestIds = new ArrayList<Integer>();
    public static List<Integer> wishIds = new ArrayList<Integer>();

    public static void loadFavorites() {

        int userId = AccountManager.getLoginAccount().userId;
        String interest = null;
        String wish = null;
        String currentAccount = App.getInstance().getStringPref("currentAccount",null);// all account interest and wish
        // With no stored map, the method returns without clearing the lists, so they keep their
        // previous contents.
        if(AppUtils.isNullOrEmpty(currentAccount)) {
            return;
        }
        JSONArray interestArray = null;
        JSONArray wishArray = null;
        try {
            JSONObject mapObj = new JSONObject(currentAccount);
            JSONObject obj = mapObj.optJSONObject(userId+""); // login account all interest and wish
            // A map with no entry for this user empties both lists.
            if(obj == null) {
                interestIds.clear();
                wishIds.clear();
                return;
            }
            // optString returns "" for a missing key, which becomes an empty array. A stored
            // JSONArray comes back as its JSON text and is parsed again here.
            interest = obj.optString("interest");
            if(!AppUtils.isNullOrEmpty(interest)) {
                interestArray = new JSONArray(interest);
            } else {
                interestArray = new JSONArray();
            }
            // The interest list is refilled before the wish array is parsed, so a JSONException
            // later leaves interest loaded and wish partly or fully old.
            if(interestIds.size() != 0) {
                interestIds.clear();
            }
            for(int i = 0 ; i < interestArray.length(); i++) {
                interestIds.add(interestArray.getInt(i));
            }

            wish = obj.optString("wish");
            if(!AppUtils.isNullOrEmpty(wish)) {
                wishArray = new JSONArray(wish);
            } else {
                wishArray = new JSONArray();
            }
            if(wishIds.size() !=0 ) {
                wishIds.clear();
            }
            for(int i = 0; i < wishArray.length(); i++) {
                wishIds.add(wishArray.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids are appended with no duplicate check. For example, interest [3] plus addEvent(interest
     * title, 3) is stored as [3, 3].
     */
    public static void addEvent(String title,int eventId) {// title == "感兴趣" for interest, otherwise wish
        JSONArray interestArray = null;
        JSONArray wishArray = null;

        int userId = AccountManager.getLoginAccount().userId;
        String currentAccount = App.getInstance().getStringPref("currentAccount",null);// all account interest and wish
        JSONObject object = null;
        JSONObject obj = new JSONObject();
        try {
            // With no stored map, obj stays the empty object made above, so the first branch of
            // each case builds a new array.
            if(currentAccount == null) {
                object = new JSONObject();
            } else {
                object = new JSONObject(currentAccount);
                // optJSONObject gives null when this user has no entry yet, and the else branches
                // below then create one.
                obj = object.optJSONObject(""+userId);
            }
            if("感兴趣".equals(title)) {
                if(obj != null){
                    String interest = obj.optString("interest");
                    if(AppUtils.isNullOrEmpty(interest)) {
                        interestArray = new JSONArray();
                    } else {
                        interestArray = new JSONArray(interest);
                    }
                    interestArray.put(eventId);
                    obj.put("interest",interestArray);
                } else {
                    obj = new JSONObject();
                    interestArray = new JSONArray();
                    interestArray.put(eventId);
                    obj.put("interest",interestArray);
                }
            } else {
                if(obj != null){
                    String wish = obj.optString("wish");
                    if(AppUtils.isNullOrEmpty(wish)) {
                        wishArray = new JSONArray();
                    } else {
                        wishArray = new JSONArray(wish);
                    }
                    wishArray.put(eventId);
                    obj.put("wish",wishArray);
                } else {
                    obj = new JSONObject();
                    wishArray = new JSONArray();
                    wishArray.put(eventId);
                    obj.put("wish",wishArray);
                }
            }
            // The whole map is written back, which keeps the entries of other users.
            object.put(userId+"",obj);
            App.getInstance().putStringPref("currentAccount", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops matching ids from the in-memory list, then stores the remaining ids, in list order,
     * as this user's "interest" or "wish" array of the "currentAccount" map that loadFavorites
     * reads.
     */
    public static void removeEvent(String title,int id) {
        if("感兴趣".equals(title)) {
            // The i-- after each removal rechecks the index that the next element shifted into.
            // For example, removing 5 from [5, 5, 7] removes at index 0 twice and leaves [7].
            for(int i = 0; i < interestIds.size(); i++) {
                if(id == interestIds.get(i)) {
                    interestIds.remove(i--);
                }
            }
            // The array is rebuilt from the list as it is after removal, not from the stored JSON.
            JSONArray array = new JSONArray();
            for(int i = 0; i < interestIds.size(); i++) {
                array.put(interestIds.get(i));
            }
            storeIds("interest", array);
        } else {
            for(int i = 0; i < wishIds.size(); i++) {
                if(id == wishIds.get(i)) {
                    wishIds.remove(i--);
                }
            }
            JSONArray array = new JSONArray();
            for(int i = 0; i < wishIds.size(); i++) {
                array.put(wishIds.get(i));
            }
            storeIds("wish", array);
        }
    }

    /**
     * Replaces only one key of the current user's entry, keeping that user's other array and the
     * entries of other users.
     */
    private static void storeIds(String key, JSONArray array) {
        String userId = AccountManager.getLoginAccount().userId + "";
        String currentAccount = App.getInstance().getStringPref("currentAccount", null);
        try {
            JSONObject object = currentAccount == null ? new JSONObject() : new JSONObject(currentAccount);
            JSONObject obj = object.optJSONObject(userId);
            // JSONObject.put returns the same object, so the entry is updated and placed back into
            // the map in one step.
            object.put(userId, (obj == null ? new JSONObject() : obj).put(key, array));
            App.getInstance().putStringPref("currentAccount", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
