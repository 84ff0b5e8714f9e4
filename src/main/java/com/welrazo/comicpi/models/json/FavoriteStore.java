/*
 * Keeps each logged-in user's favourite event ids in a single preference string stored under
 * FAVORITE_KEY. That string holds a JSON object keyed by the decimal user id, and each entry has a
 * "wish" and an "intrest" array, e.g. {"42":{"wish":[7,9],"intrest":[3]}}. addFavorite and
 * removeFavorite load the whole object through loadFavoriteData, rebuild it and write all of it
 * back, while getFavorites only reads. Every public method dereferences
 * AccountManager.getLoginAccount(), so a user must be logged in before any call.
 */
package com.welrazo.comicpi.models.json;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteStore {
	private static final String FAVORITE_KEY="favorite_data";
	public static final int WISH=0;
	public static final int INTEREST=1;
	/**
	 * 添加收藏
	 * @param type  0:想去，1:感兴趣 
	 */
	  public static void addFavorite(int eventid,int type){
		  String key=AccountManager.getLoginAccount().userId+"";
		  JSONArray wish=null;
		  JSONArray interest=null;
		 JSONObject obj=loadFavoriteData();
		 try {
		 // Nothing is stored yet, or the stored text was unreadable, so a new object is built
		 // holding only this user's entry.
		 if(obj==null){
				  JSONObject data=new JSONObject();
				  JSONObject preference_item=new JSONObject();
				  wish=new JSONArray();
				  interest=new JSONArray();
			  	 	if(type==WISH){
			  	 		wish.put(eventid);
			  	 	}else if(type==INTEREST){
			  	 		interest.put(eventid);
			  	 	}
			  	 	preference_item.put("wish", wish);
			  	 	preference_item.put("intrest", interest);
			  	 	data.put(key,preference_item);
			  	 	App.getInstance().putStringPref(FAVORITE_KEY, data.toString());
		 }else{
			 // The user already has an entry, so every user entry is copied into a new object and
			 // only this user's entry is rebuilt.
			 if(obj.has(key)){
				 Iterator keys=obj.keys();
				 JSONObject datanew=new JSONObject();
				 while(keys.hasNext()){
					String userKey=(String)keys.next();
					JSONObject items=obj.optJSONObject(userKey);
					  if(userKey.equals(key)){
						  JSONObject preference_item=new JSONObject();
						  wish=items.optJSONArray("wish");
						  interest=items.optJSONArray("intrest");
						  if(type==WISH){
							  // The id is appended without a presence check, so adding 7 to [7]
							  // stores [7,7].
							  wish.put(eventid);
						  }else if(type==INTEREST){
							  interest.put(eventid);
						  }
						  preference_item.put("wish", wish);
						  preference_item.put("intrest", interest);
						  datanew.put(userKey, preference_item);
					  }else{
						  datanew.put(userKey, items);
					  }
				 }
				 App.getInstance().putStringPref(FAVORITE_KEY,datanew.toString()); 
			   }else{
				  JSONObject preference_item=new JSONObject();
				  wish=new JSONArray();
				  interest=new JSONArray();
			  	 	if(type==WISH){
			  	 		wish.put(eventid);
			  	 	}else if(type==INTEREST){
			  	 		interest.put(eventid);
			  	 	}
			  	 	preference_item.put("wish", wish);
			  	 	preference_item.put("intrest", interest);
			  	 	obj.put(key, preference_item);
			  	 	
			  	 	App.getInstance().putStringPref(FAVORITE_KEY, obj.toString());
			   }
		 }
		 } catch (JSONException e) {
				e.printStackTrace();
		 }	 
	  }
	  
	  /**
	   * 移除收藏
	   * @param type 0:想去，1:感兴趣
	   */
	  public static void removeFavorite(int eventid,int type){
		  JSONObject obj=loadFavoriteData();
		  // With no stored data or no entry for this user, the method returns without writing
		  // anything.
		  if(obj!=null){
			 String key=AccountManager.getLoginAccount().userId+"";
			 if(obj.has(key)){
				 JSONArray wish=null;
				  JSONArray interest=null;
				  Iterator keys=obj.keys();
				  JSONObject datanew=new JSONObject();
				  while(keys.hasNext()){
					  try{
						 String userKey=(String)keys.next();
						 JSONObject items=obj.optJSONObject(userKey);
						  if(userKey.equals(key)){
							  JSONObject preference_item=new JSONObject(); 
							  wish=items.optJSONArray("wish");
							  interest=items.optJSONArray("intrest");
							  JSONArray wishnew=new JSONArray();
							  JSONArray interestnew=new JSONArray();
							  if(type==WISH){
								   // The array is rebuilt without every occurrence of eventid, so
								   // removing 7 from [7,9,7] leaves [9]. The other array is stored
								   // unchanged.
								   for(int i=0;i<wish.length();i++){
									 // This compares the decimal strings of both ints, which gives
									 // the same result as comparing their numeric values.
									 if(!(wish.optInt(i)+"").equals(eventid+"")){
										 wishnew.put(wish.optInt(i));
									 }
								 }
								  preference_item.put("wish", wishnew);
							  	  preference_item.put("intrest", interest);  
							  }else if(type==INTEREST){
								  for(int i=0;i<interest.length();i++){
									 if(!(interest.optInt(i)+"").equals(eventid+"")){
										 interestnew.put(interest.optInt(i));
									 }
								 }
								 preference_item.put("intrest", interestnew);
								 preference_item.put("wish",wish);
								  
							  }
							  datanew.put(userKey, preference_item);
						  }else{
							  datanew.put(userKey, items);
						  }
					  } catch (JSONException e) {
							e.printStackTrace();
					  }
				 }
				App.getInstance().putStringPref(FAVORITE_KEY,datanew.toString()); 
			 }
		  }
	  }
	  
	  /**
	   * Returns the ids in stored order. It returns null, never an empty list, when nothing is
	   * stored, the user has no entry, or the requested array is missing or empty, so callers must
	   * check for null.
	   */
	  public static List<Integer> getFavorites(int type){
		    List<Integer> ids = null;
		    JSONArray array = null;
		  	JSONObject obj=loadFavoriteData();
		  	 if(obj!=null){
		  		JSONObject item= obj.optJSONObject(AccountManager.getLoginAccount().userId+"");
		  		if(item!=null){
		  			if(type==WISH){
		  				array= item.optJSONArray("wish");
		  			}else if(type==INTEREST){
		  				array= item.optJSONArray("intrest");
		  			}
		  			if(array==null||array.length()==0){
		  				return ids;
		  			}
		  			ids=new ArrayList<Integer>();
		  			for(int i=0;i<array.length();i++){
		  				ids.add(array.optInt(i));
		  			}
		  		}
		  	 }
		  	 return ids;
	  }
	/**
	 * 加载收藏数据
	 */
	 private static JSONObject loadFavoriteData(){
		  JSONObject obj=null;
		  // An empty default makes a missing preference behave like an empty one, and the method
		  // then returns null.
		  String saved=App.getInstance().getStringPref(FAVORITE_KEY, "");
		  if(!AppUtils.isNullOrEmpty(saved)){
			  try {
					obj=new JSONObject(saved);
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable content is cleared, so the next addFavorite starts over with a
					// fresh object.
					App.getInstance().putStringPref(FAVORITE_KEY, "");
				}
		  }
		  return obj;
	 }
}
