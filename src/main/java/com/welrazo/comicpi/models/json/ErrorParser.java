package com.welrazo.comicpi.models.json;

import android.content.Context;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.models.ErrorResponse;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: A utility class to parse error data.
 */
public class ErrorParser {
	
	/**
	 * Parse the {@link JSONObject}
	 * 
	 * @param errorJson The {@link JSONObject} that wants to be parsed.
	 * @return A {@link ErrorResponse} instance.
	 */
	public static ErrorResponse parseError(JSONObject errorJson) {
		// errorJson must be non-null. A missing code gives 0 and a missing detail gives an empty
		// string.
		ErrorResponse error = new ErrorResponse();
		
		error.code = errorJson.optInt("code");
		error.detail = errorJson.optString("detail");
		
		JSONArray errors = errorJson.optJSONArray("errors");
		
		if (errors != null) {
			error.errors = new ArrayList<ErrorResponse.ErrorItem>();
			
			for (int i = 0; i < errors.length(); i++) {
				// Entries of "errors" that are not objects are skipped rather than failing the
				// parse.
				JSONObject errorItemJson = errors.optJSONObject(i);
				
				if (errorItemJson != null) {
					// ErrorItem is a non-static inner class, so it needs the enclosing
					// ErrorResponse instance.
					ErrorResponse.ErrorItem errorItem = error.new ErrorItem();
					
					errorItem.code = errorItemJson.optString("code");
					errorItem.message = errorItemJson.optString("message");
					
					error.errors.add(errorItem);
				}
			}
		}
		
		return error;
	}
	
	/**
	 * 获取错误信息
	 * 
	 * @return 有效的错误信息
	 */
	public static String getErrorMessage(Context context, JSONObject errorJson) {
		// The load_data_fail resource is returned unless the first entry of "errors" has a
		// non-empty message. Later entries are never consulted.
		String errorMessage = context.getResources().getString(R.string.load_data_fail);
		
		JSONArray errors = errorJson.optJSONArray("errors");
		
		if (errors != null && errors.length() != 0) {
			JSONObject errorItemJson;
			try {
				errorItemJson = errors.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
				return errorMessage;
			}
			
			String message = errorItemJson.optString("message");
			
			if (!AppUtils.isNullOrEmpty(message)) {
				errorMessage = message;
			}
		}
		
		return errorMessage;
	}
	
	/**
	 * Empty or unparsable data also falls back to the load_data_fail message.
	 */
	public static String getErrorMessage(Context context, String data) {
		String errorMessage = context.getResources().getString(R.string.load_data_fail);
		
		if (!AppUtils.isNullOrEmpty(data)) {
			try {
				errorMessage = getErrorMessage(context, new JSONObject(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return errorMessage;
	}
	
	/**
	 * Checks if the specified {@link JSONObject} contains error fields.
	 * 
	 * @param jsonObject The {@link JSONObject} that want to be checked.
	 * @return Returns true if the {@link JSONObject} contains error fields, otherwise returns false.
	 */
	public static boolean hasErrorFields(JSONObject jsonObject) {
		// Both "code" and "errors" must be present, and their values are not inspected. For
		// example {"code":400} alone gives false.
		if (jsonObject.has("code") && jsonObject.has("errors")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks if the data is error response.
	 * 
	 * @param data The raw data of response.
	 * @return Returns true if the data contains error fields, otherwise returns false.
	 */
	public static boolean isErrorResponse(String data) {
		// Empty or non-JSON data is treated as not an error.
		if (!AppUtils.isNullOrEmpty(data)) {
			try {
				return hasErrorFields(new JSONObject(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
}
