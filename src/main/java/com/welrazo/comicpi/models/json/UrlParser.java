/*
 * Pulls the "url" string from each object in a JSON "results" array into a list of MediaUrl items.
 */
package com.welrazo.comicpi.models.json;

import com.welrazo.comicpi.models.MediaUrl;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlParser {
	
	/**
	 * 根据json解析图片地址数据
	 */
	public static List<MediaUrl> parseUrls(String data) {
		// Returns null for null or empty text, malformed JSON, or a missing or empty results
		// array.
		List<MediaUrl> results = null;
		
		if (!AppUtils.isNullOrEmpty(data)) {
			
			JSONObject allUrls = null;
			try {
				allUrls = new JSONObject(data);
	        } catch (JSONException e) {
	            e.printStackTrace();
	            return results;
	        }
			
			JSONArray items = allUrls.optJSONArray("results");
			
			if (items != null && items.length() > 0) {
				results = new ArrayList<MediaUrl>();
				
				for(int i = 0; i < items.length(); i++) {
					MediaUrl urlItem = new MediaUrl();
					
					// An element without "url" stops parsing and returns the URLs gathered before
					// it; e.g. if the third element lacks it, two items come back.
					try {
						urlItem.url = ((JSONObject) items.get(i)).getString("url");
		            } catch (JSONException e) {
		                e.printStackTrace();
		                return results;
		            }
					
					results.add(urlItem);
				}
			}
		}
		
		return results;
	}
}
