/*
 * Builds the app's HTTP calls to the member server and the event/order server, and queues all but
 * one of them on the shared Volley RequestQueue from App. Callers that pass a ResponseCallback get
 * back the raw response text or an error string. Base URLs come from getMemberUrl and getPiUrl,
 * which honor App.serverBase, and query strings come from toQueryString. registerDevice is the
 * exception: it runs a blocking HttpClient POST on the caller's thread. Agenda and event requests
 * carry tags so they can be cancelled, and extendCacheTtl can stretch an expired cache entry by 20
 * s. Saved login accounts are kept as a JSON array in the "LoginAccounts" preference.
 */
package com.welrazo.comicpi.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.entity.Product;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.Record;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.models.json.LoginAccountJson;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.utils.HttpClientFactory;
import com.welrazo.comicpi.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	public static final String MEMBER_PATH = "/v0.3/member/";
	public static final String PI_PATH = "/v0.2";
	public static final String PROTOCOL = "https://";
	public static final String EVENT_URL_PREFIX = "http://www.comics.example/pi/event.html?event=";
	public static final String USER_HOST = "user.comics.example";
	public static final String PI_HOST = "api.comics.example";
	/**
	 * App.serverBase, when set, takes the place of PROTOCOL + host in both URLs below.
	 * The result ends with "/", so member paths are appended without a leading slash, as in
	 * "login/".
	 */
	public static final String getMemberUrl() {
		// When serverBase is set it must carry its own scheme, since PROTOCOL is then not added.
		return (App.serverBase != null ? App.serverBase : PROTOCOL + USER_HOST) + MEMBER_PATH;
	}
	/**
	 * Unlike the member URL, this one does not end in a slash, because PI_PATH has none. That is
	 * why every caller appends a path that starts with "/".
	 */
	public static final String getPiUrl() {
		return (App.serverBase != null ? App.serverBase : PROTOCOL + PI_HOST) + PI_PATH;
	}
	
	// this is a request tag, to identify requests, so we can cancel them when necessary
	private static final Object EVENT_REQUEST_TAG = new Object();
	/**
	 * This is a separate object from the event tag, so cancelling agenda requests leaves event
	 * requests untouched. Volley matches tags with equals, which for a plain Object is identity.
	 */
	private static final Object AGENDA_REQUEST_TAG = new Object();

    public abstract class StatusCodes {
        public static final int CODE_SUCCESS = 100;
        public static final int CODE_FAILURE = -100;
    }
    
    /**
     * onSuccess gets the response body as text. onError gets a message that can be null, for
     * example when parseErrorMessage finds no response body or when an exception carries no
     * message.
     */
    public interface ResponseCallback {
        public void onSuccess(String response);
        public void onError(String errorMessage);
    }
    
    /**
     * Writes each pair as key=value, with both sides URL-encoded as UTF-8, and puts an '&' after
     * every pair including the last; {format=json} gives "format=json&". Pairs follow HashMap
     * iteration order, not insertion order. An empty map gives an empty string.
     */
    private static String toQueryString(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, String> e : params.entrySet()) {
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8"))
                .append('=')
                .append(URLEncoder.encode(e.getValue(), "UTF-8"))
                .append('&');
            } catch (UnsupportedEncodingException e1) {
                // UTF-8 is a charset every Java platform must support, so this branch does not run
                // in practice. If it did, that pair would simply be left out of the string.
                e1.printStackTrace();
            }
        }
        return sb.toString();
    }
    
    /**
     * A non-empty url is used as given. The login user is read in every case, because
     * OrderPurchaseResponseListener receives it together with context, from and until.
     */
    public static void fetchPurchasedTicketsByDate(Context context, String url, long from, long until, ResponseCallback callback) {
    	User user = AccountManager.getLoginAccount();
    	App app = App.getInstance();
    	// server_time defaults to 0, which leaves the bounds unchanged. Otherwise it is added to
    	// both bounds before formatting: from = 1000 with server_time = 250 formats the instant
    	// 1250 ms.
    	long serverTime = app.getLongPref("server_time", 0L);
    	
    	String format = "yyyy-MM-dd HH:mm:ss.SSS";
    	String since = AppUtils.formatTimestamp(from + serverTime, format);
    	String before = AppUtils.formatTimestamp(until + serverTime, format);
    	if (AppUtils.isNullOrEmpty(url)) {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("format", "json");
	        params.put("product__category__code", "ticket-alipay");
	        params.put("parent__isnull", "False");
	        params.put("page_size", "100");
	        params.put("since", since);
	        params.put("before", before);
	        url = getPiUrl() + "/customer/" + user.userId + "/purchased/?" + toQueryString(params);
    	}
    	
    	AuthorizedRequest request = new AuthorizedRequest(
	            url,
	            new OrderPurchaseResponseListener(callback, user, context, from, until),
	            new NullCheckingErrorForwarder(callback));
    	
    	// The timeout is 30 s with one retry. Volley grows the retry's timeout by timeout ×
    	// multiplier, giving 30000 + 30000 × 1.0 = 60000 ms, so a request can take about 90 s
    	// before the error listener runs.
    	request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
    	App.getInstance().getRequestQueue().add(request);
    }


	/**
	 * Sends a GET with a null JSON body and reports to no caller. ServerTimeResponseListener
	 * handles the reply and EmptyErrorListener handles a failure.
	 */
	public static void fetchServerUtc(Context context) {
		String url = getPiUrl() + "/utc/";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
															url, null,
                                                            new ServerTimeResponseListener(),
                                                            new EmptyErrorListener());
		App.getInstance().getRequestQueue().add(request);
	}
    
    /**
     * With an empty url, builds an order query for the logged-in customer limited to the ticket
     * category. forPurchased selects succeeded orders; otherwise the two waiting statuses are
     * used. A non-empty url is sent as given and the user is not read.
     */
    public static void fetchOrders(String url, boolean forPurchased, ResponseCallback callback) {
    	if (AppUtils.isNullOrEmpty(url)) {
	    	User user = AccountManager.getLoginAccount();
	        HashMap<String, String> params = new HashMap<String, String>();
	        if (forPurchased) {
		        params.put("format", "json");
		        params.put("status__code", "succeeded");
		        params.put("items__product__category__code", "ticket-alipay");
		        url = getPiUrl() + "/customer/" + user.userId + "/order/?" + toQueryString(params);
	        } else {
	        	// hard-coded
	        	url = getPiUrl() + "/customer/" + user.userId + "/order/?items__product__category__code=ticket-alipay&status__code=waiting-for-payment,waiting-for-delivery";
	        }
    	}
        
        TokenAuthRequest request = new TokenAuthRequest(
        		Request.Method.GET, 
        		url, 
        		new StringSuccessForwarder(callback), 
        		new ErrorForwarder(callback));
        
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		App.getInstance().getRequestQueue().add(request);
    }
    
    /**
     * No retry policy is set here, so Volley's default timeout and retry count apply, unlike the
     * ticket and order queries above.
     */
    public static void fetchPurchasedProducts(String url, ResponseCallback callback) {
		User user = AccountManager.getLoginAccount();
    	if (AppUtils.isNullOrEmpty(url)) {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("format", "json");
	        params.put("parent__isnull", "False");
	        url = getPiUrl() + "/customer/" + user.userId + "/purchased/?" + toQueryString(params);
    	}
        TokenAuthRequest request = new TokenAuthRequest(
	            Request.Method.GET,
	            url,
	            new StringSuccessForwarder(callback),
	            new ErrorForwarder(callback));
        App.getInstance().getRequestQueue().add(request);
    }

    
    /**
     * Posts the receipt JSON and the SDK version to the verifyreceipt endpoint of one payment,
     * chosen only by paymentId in the path. The raw reply goes to callback.
     */
    public static void verifyReceipt(
    		String alipayReceiptJson, 
    		int paymentId, 
    		String alipaySdkVersion, 
    		ResponseCallback callback) {
    	
        String url = getPiUrl() + "/payment/" + paymentId + "/verifyreceipt/?format=json";
        
        AlipayReceiptRequest request = new AlipayReceiptRequest(
        		Request.Method.POST,
        		url,
        		new StringSuccessForwarder(callback),
        		new ErrorForwarder(callback),
        		alipaySdkVersion,
                alipayReceiptJson);
        
        App.getInstance().getRequestQueue().add(request);
    }
    
    /**
     * Lists the order's payments, filtered by payment method code and by the
     * waiting-for-submission status. The order is chosen only by orderId in the path.
     */
    public static void fetchAlipayPayment(int orderId, ResponseCallback callback) {
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("format", "json");
    	params.put("method__code", "alipay-ticket");
    	params.put("status__code", "waiting-for-submission");
    	String url = getPiUrl() + "/order/" + orderId + "/payment/?" + toQueryString(params);
    	
    	TokenAuthRequest request = new TokenAuthRequest(
	            Request.Method.GET,
	            url,
	            new StringSuccessForwarder(callback),
	            new ErrorForwarder(callback));
        App.getInstance().getRequestQueue().add(request);
	}
    
    /**
     * price and currency travel as strings. orderId is passed to the request again even though it
     * already appears in the URL.
     */
    public static void submitPayment(int orderId, String price, String currency, ResponseCallback callback) {
        String url = getPiUrl() + "/order/" + orderId + "/payment/?format=json";
      
        AlipayTicketRequest request = new AlipayTicketRequest(
        		Request.Method.POST,
        		url,
        		new StringSuccessForwarder(callback),
        		new ErrorForwarder(callback), 
        		price, currency, orderId);
        
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        
        App.getInstance().getRequestQueue().add(request);
    }
    
    /**
     * Sent as a plain StringRequest with no token, unlike the customer calls. eventMetaId becomes
     * the meta_id filter through "" + eventMetaId, so 42 becomes "42".
     */
    public static void fetchTicketProduct(int eventMetaId, ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("format", "json");
		params.put("meta_id", "" + eventMetaId);
		params.put("content_type__model", "ticket");
		String url = getPiUrl() + "/product/?" + toQueryString(params);
		
		StringRequest request = new StringRequest(
				Request.Method.GET, 
				url, 
				new StringSuccessForwarder(callback), 
				new ErrorForwarder(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		App.getInstance().getRequestQueue().add(request);
    }

    /**
     * Posts the body {"customer": id, "items": [one item]}. The item repeats the customer id and
     * carries the product's currency, unit price, id and title, plus quantity.
     */
    public static void submitOrder(Product product, int quantity, ResponseCallback callback) {
    	User user = AccountManager.getLoginAccount();
        String url = getPiUrl() + "/customer/" + user.userId + "/order/?format=json";

        JSONObject json = new JSONObject();
        try {
            json.put("customer", user.userId);
            // create order items
            JSONArray itemsArray = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("currency", product.currency);
            item.put("unit_price", product.unitPrice);
            item.put("customer", user.userId);
            item.put("product", product.id);
            item.put("product_title", product.title);
            item.put("quantity", quantity);
            
            itemsArray.put(item);
            json.put("items", itemsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonTokenAuthRequest(
        		Request.Method.POST,
        		url, 
        		json,
        		new JsonToStringForwarder(callback), 
        		new ErrorForwarder(callback));
        
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		App.getInstance().getRequestQueue().add(request);
    }
    
	/* -------------------- user related API -------------------- */

    public static void register(String email, String password, ResponseCallback callback) {
        // Email and password go to RegisterRequest as given. The response is passed on without
        // parsing.
        String url = getMemberUrl() + "register/?format=json";
        
        RegisterRequest request = new RegisterRequest(
        		Request.Method.POST,
        		url,
        		new StringSuccessForwarder(callback),
        		new ErrorForwarder(callback),
        		email,
                password);

        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * The member is chosen by AppUtils.getCurrentAccountId(), while the header uses the token
     * argument rather than a stored one. The JSON reply goes through JsonToStringForwarder before
     * reaching callback.
     */
    public static void fetchMember(String token, ResponseCallback callback) {
    	String url = getMemberUrl() + AppUtils.getCurrentAccountId() + "/?format=json";
    	
    	AuthorizedJsonRequest request = new AuthorizedJsonRequest(
				Request.Method.GET, 
				url, 
				null, 
				new JsonToStringForwarder(callback), 
				new ErrorForwarder(callback), 
				token);
    	App.getInstance().getRequestQueue().add(request);
    }

    /**
     * LoginRequest sends email, identity and password as form parameters. LoginSuccessListener
     * passes on the raw body, and LoginErrorListener passes on parseErrorMessage's text.
     */
    public static void login(String email, String identity, String password, ResponseCallback callback) {
        String url = getMemberUrl() + "login/?format=json";
        
        LoginRequest request = new LoginRequest(
                Request.Method.POST,
		        url,
		        new LoginSuccessListener(callback),
		        new LoginErrorListener(callback), 
    			email, 
    			identity, 
    			password);
        
        App.getInstance().getRequestQueue().add(request);
    }
    
    /**
     * Runs synchronously: execute blocks the calling thread until the server replies, and callback
     * is invoked on that same thread before this method returns.
     */
    public static void registerDevice(Context context, String authToken, String deviceId, ResponseCallback callback) {
        try {
            HttpPost post = new HttpPost(getMemberUrl() + "aod/");
            post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            post.addHeader("Authorization", "token " + authToken);
            post.addHeader("User-Agent", AppUtils.getPackageVersion(context));
            
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("app_name",
                    "comicpi"));
            nameValuePairs.add(new BasicNameValuePair("app_version",
                    context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName));
            nameValuePairs.add(new BasicNameValuePair("device_identity",
                    deviceId));
            // identity is deviceId followed by the app name, so a deviceId of "abc" sends
            // "abccomicpi".
            nameValuePairs.add(new BasicNameValuePair("identity",
                    deviceId + "comicpi"));
            nameValuePairs.add(new BasicNameValuePair("device_token",
                    ""));
            
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            post.setEntity(entity);
            HttpResponse httpResponse = HttpClientFactory.getHttpClient(context).execute(post);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            final String responseJson = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			// Only 201 Created passes the server's body on. Any other status also calls onSuccess,
			// but with "{}" in place of the body.
			if (statusCode == HttpStatus.SC_CREATED) {
                callback.onSuccess(responseJson);
            } else {
                callback.onSuccess(new JSONObject().toString());
			}
        } catch (Exception e) {
        	// Any exception reaches this point, whether it is a failed package lookup, an encoding
        	// error or an I/O failure. e.getMessage() can be null.
        	callback.onError(e.getMessage());
        }
    }
    

    /**
     * The token goes in the Authorization header and identity goes in the form body, both built by
     * LogoutRequest.
     */
    public static void logout(String token, String identity, ResponseCallback callback) {
        String url = getMemberUrl() + "logout/?format=json";

        LogoutRequest request = new LogoutRequest(
                Request.Method.POST, 
                url, 
                new LogoutSuccessListener(callback), 
                new LogoutErrorListener(callback), 
                token, 
                identity);

        App.getInstance().getRequestQueue().add(request);
	}
    
	/* -------------------- agenda related API -------------------- */
    
    public static void fetchAgenda(String url, Calendar min, Calendar max, ResponseCallback callback, boolean useCache) {
        // With an empty url, builds the agenda query from the saved city and the optional date
        // bounds; otherwise url is used as given. The "cityname" preference, or the literal
        // default when it is missing, is passed through AppUtils.normalizeRegion.
        if (AppUtils.isNullOrEmpty(url)) {
    	    HashMap<String, String> params = new HashMap<String, String>();
            params.put("format", "json");
            String region = AppUtils.normalizeRegion(App.getInstance().getStringPref("cityname", "\u5168\u56fd\u5730\u533a"));
            params.put("location__city", region);
            if (min != null) {
    	        // Calendar months are zero-based, hence the + 1. Fields are not zero-padded, so
    	        // MONTH 0 with day 5 ends in "-1-5 00:00:00.000". The max bound ends at
    	        // 23:59:59.000 of its day.
    	        params.put("min_date", 
    	        		min.get(Calendar.YEAR) 
    	        		+ "-" + (min.get(Calendar.MONTH) + 1)
    	        		+ "-" + min.get(Calendar.DAY_OF_MONTH)
    	        		+ " 00:00:00.000");
            }
            if (max != null) {
    	        params.put("max_date", 
    	        		max.get(Calendar.YEAR) 
    	        		+ "-" + (max.get(Calendar.MONTH) + 1)
    	        		+ "-" + max.get(Calendar.DAY_OF_MONTH)
    	        		+ " 23:59:59.000");
            }
            params.put("page_size", "10000");
            params.put("siren", "0");
            url = getPiUrl() + "/agenda/?" + toQueryString(params);
        }
    	
        StringRequest request = new StringRequest(
				Request.Method.GET, 
				url, 
				new AgendaSuccessListener(callback), 
				new AgendaErrorListener(callback));
        // pending requests with this tag are canceled before the new one is queued
        request.setTag(AGENDA_REQUEST_TAG);
        request.setShouldCache(useCache);
        // Extending before add matters. Volley's cache dispatcher checks the entry only after the
        // request is queued, so an expired entry refreshed here is served from cache instead of
        // the network.
        if (useCache) {
        	extendCacheTtl(request.getCacheKey());
        }
        // Volley delivers nothing to a cancelled request's listeners, so an earlier fetchAgenda
        // callback may never fire.
        App.getInstance().getRequestQueue().cancelAll(AGENDA_REQUEST_TAG);
        App.getInstance().getRequestQueue().add(request);
    }
    
	/**
	 * With an empty url, builds the event query from the region and then either the search term
	 * or, when there is no term, the date window. Otherwise url is used as given.
	 */
	public static void fetchEvents(
			String url, 
			String query, 
			String region, 
			Calendar min, 
            Calendar max, 
            ResponseCallback callback, 
            boolean useCache, 
            boolean hasUserInteraction) {
    	
    	// Becomes true only when both url and query are empty. It decides below whether an expired
    	// cache entry is extended while the network is up.
    	boolean isDefaultRequest = false;

        if (AppUtils.isNullOrEmpty(url)) {
        	if (AppUtils.isNullOrEmpty(query)) {
        		isDefaultRequest = true;
        	}

	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("format", "json");
	        params.put("expand", "arbitrary,agenda,poster,contact,ticket,guide,stuff,location,samecity,logo,entry,route");
	        
	        if (AppUtils.isNullOrEmpty(region)) {
	    		// location__city is still sent, with an empty value, when region is empty.
	    		params.put("location__city", "");
	        } else {
	        	params.put("location__city", region);
	        }
	        if (AppUtils.isNullOrEmpty(query)) {
	        	params.put("search", "");
	            // The window is applied only when both bounds are present and there is no search
	            // term. If either bound is null, neither date is sent.
	            if (min != null && max != null) {
	    	        params.put("min_date", 
	    	        		min.get(Calendar.YEAR) 
	    	        		+ "-" + (min.get(Calendar.MONTH) + 1)
	    	        		+ "-" + min.get(Calendar.DAY_OF_MONTH)
	    	        		+ " 00:00:00.000");
	    	        
	    	        params.put("max_date", 
	    	        		max.get(Calendar.YEAR) 
	    	        		+ "-" + (max.get(Calendar.MONTH) + 1)
	    	        		+ "-" + max.get(Calendar.DAY_OF_MONTH)
	    	        		+ " 23:59:59.000");
	            }
	        } else {
	        	params.put("search", query);
	        }
	        url = getPiUrl() + "/event/?" + toQueryString(params);
        }

        StringRequest request = new StringRequest(
				Request.Method.GET, 
				url, 
				new StringSuccessForwarder(callback), 
				new ErrorForwarder(callback));
        // a request with this tag associated can be canceled through cancelEvents()
        request.setTag(EVENT_REQUEST_TAG);
        // With useCache false, Volley skips the cache for this request, so any extension below
        // only affects later cached requests for the same key.
        request.setShouldCache(useCache);

        if (NetworkUtil.getNetworkType(App.getInstance()) != -1) {
        	// network available: only extend the cache for default requests without user interaction
        	if (isDefaultRequest && !hasUserInteraction) {
        		extendCacheTtl(request.getCacheKey());
        	}
        } else {
        	// no network: serve from cache
        	extendCacheTtl(request.getCacheKey());
        }

        App.getInstance().getRequestQueue().add(request);
    }
    
    /**
     * Nothing happens when the store has no entry for key or the entry is not expired.
     * Otherwise both fields are set to now + 20000 ms and the entry is written back.
     */
    public static void extendCacheTtl(String key) {
    	// keep the cached entry usable for another 20 seconds
    	Cache.Entry cacheEntry = App.getInstance().getRequestQueue().getCache().get(key);
        // A missing entry has nothing to extend, and a live entry is already served by Volley.
        // Setting softTtl equal to ttl also marks the entry as not needing refresh. For example,
        // at now = 1000000 both fields become 1020000.
        if (cacheEntry != null && cacheEntry.isExpired()) {
	        long ttl = System.currentTimeMillis() + 20000;	        
	        cacheEntry.ttl = ttl;
	        cacheEntry.softTtl = ttl;
	        App.getInstance().getRequestQueue().getCache().put(key, cacheEntry);
        }
    }

	public static void cancelEvents() {
		// Volley calls neither listener of a cancelled request, so those fetchEvents callbacks
		// never fire.
		App.getInstance().getRequestQueue().cancelAll(EVENT_REQUEST_TAG);
	}
	
	/**
	 * Posts a single field/value pair for the account given by AppUtils.getCurrentAccountId().
	 */
	public static void updateProfile(String field, String value, ResponseCallback callback) {
    	String url = getMemberUrl() + AppUtils.getCurrentAccountId() + "/?format=json";
    	UpdateProfileRequest request = new UpdateProfileRequest(
				Request.Method.POST, 
				url, 
				new StringSuccessForwarder(callback), 
				new ErrorForwarder(callback), 
				field, value);
        App.getInstance().getRequestQueue().add(request);
	}
	
	public static void changePassword(String oldPassword, String newPassword, ResponseCallback callback) {
    	String url = getMemberUrl() + AppUtils.getCurrentAccountId() + "/change_password/?format=json";
    	ChangePasswordRequest request = new ChangePasswordRequest(
				Request.Method.POST, 
				url, 
				new StringSuccessForwarder(callback), 
				new ErrorForwarder(callback), 
				oldPassword, newPassword);
        App.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * The customer segment comes from AppUtils.getCurrentAccountId(), not from AccountManager's
	 * user.
	 */
	public static void deleteOrder(int orderId, ResponseCallback callback) {
		String url = getPiUrl() + "/customer/" + AppUtils.getCurrentAccountId() + "/order/" + orderId + "/?format=json";
		TokenAuthRequest request = new TokenAuthRequest(
				Request.Method.DELETE, 
				url, 
				new StringSuccessForwarder(callback), 
				new ErrorForwarder(callback));

		App.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * The single usernameOrEmail value is handed to UsernameRecoveryRequest, and the raw reply is
	 * passed on.
	 */
	public static void recoverPassword(String usernameOrEmail, ResponseCallback callback) {
		String url = getMemberUrl() + "recover/?format=json";
		UsernameRecoveryRequest request = new UsernameRecoveryRequest(
				Request.Method.POST, 
				url, 
				new StringSuccessForwarder(callback), 
				new ErrorForwarder(callback),
				usernameOrEmail);

		App.getInstance().getRequestQueue().add(request);
	}
	
    /**
     * Returns the error response body as text, decoded with the platform default charset. It
     * returns null when error is null, when there was no HTTP response (such as a timeout or no
     * connection) or when the body is empty. It is package-private so the Agenda, Login and Logout
     * error listeners can call it.
     */
    static String parseErrorMessage(VolleyError error) {
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            byte[] raw = error.networkResponse.data;
            if (raw.length != 0) {
                return new String(raw);
            }
        }
        return null;
    }

	/**
	 * The date bounds come from AppUtils.getTodayDate() and getNextYearDate(). Unlike agenda and
	 * events, the request gets no tag and no TTL extension, only the useCache flag.
	 */
	public static void fetchRegions(String url, ResponseCallback callback, boolean useCache) {
        if (AppUtils.isNullOrEmpty(url)) {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("format", "json");
	        params.put("event__max_date", AppUtils.getNextYearDate());
	        params.put("event__min_date", AppUtils.getTodayDate());
	        params.put("has_event", "true");
	        params.put("page_size", "1000");
	        params.put("type", "city");
	        params.put("with_event_count", "true");
	        url = getPiUrl() + "/region/?" + toQueryString(params);
        }
		
        StringRequest request = new StringRequest(
				Request.Method.GET, 
				url, 
				new StringSuccessForwarder(callback), 
				new ErrorForwarder(callback));
        request.setShouldCache(useCache);
        App.getInstance().getRequestQueue().add(request);
	}
	
	public static void fetchEventCount(String url, ResponseCallback callback, boolean useCache) {
        if (AppUtils.isNullOrEmpty(url)) {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("format", "json");
	        // A page_size of 0 is sent on the plain event list, and the raw reply is left for the
	        // caller to read.
	        params.put("page_size", "0");
	        url = getPiUrl() + "/event/?" + toQueryString(params);
        }
		
        StringRequest request = new StringRequest(
				Request.Method.GET, 
				url, 
				new StringSuccessForwarder(callback), 
				new ErrorForwarder(callback));
        App.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * This does nothing when user is null or avatarPath is empty. Accounts are matched by email,
	 * ignoring case.
	 */
	public static void saveLoginAccount(User user, String avatarPath) {
		if (user == null || TextUtils.isEmpty(avatarPath)) {
			return;
		}
		
		List<Record> records = null;
		JSONArray accounts = null;
		
		try {
			// If the stored text cannot be parsed as a JSON array, the exception is printed and
			// accounts stays null.
			accounts = new JSONArray(App.getInstance().getStringPref("LoginAccounts", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Record record = new Record();
		// Any stored text that failed to parse is overwritten, because the new array holds only
		// this account. label stores the avatar path, key stores the email and value stays empty.
		if (accounts == null) {
			// create a new accounts array, add current login account
			record.key = user.email;
			record.selected = false;
			record.label = avatarPath;
			record.timestamp = System.currentTimeMillis();
			record.value = "";
			records = new ArrayList<Record>();
			records.add(record);
			
			JSONArray jsonAccounts = LoginAccountJson.toJsonArray(records);
			App.getInstance().putStringPref("LoginAccounts", jsonAccounts.toString());
		} else {
			records = LoginAccountJson.fromJsonArray(accounts);
			// When fromJsonArray returns null, nothing is written and the stored text is left
			// unchanged.
			if (records != null) {
				// modify avatar path of current account
				boolean found = false;
				for (int index = 0; index < records.size(); index ++) {
					Record item = records.get(index);
					// Only the first matching record is updated, and only its label changes;
					// selected, timestamp and value keep their stored values.
					if (user.email.equalsIgnoreCase(item.key)) {
						found = true;
						item = records.get(index);
						item.label = avatarPath;
						records.set(index, item);					
						break;
					}
				}
				// The appended record gets the same fields as the single record in the new-list
				// case.
				if (!found) {
					// add current account to cache
					record.key = user.email;
					record.selected = false;
					record.label = avatarPath;
					record.timestamp = System.currentTimeMillis();
					record.value = "";
					records.add(record);
				}
				
				JSONArray json = LoginAccountJson.toJsonArray(records);
				App.getInstance().putStringPref("LoginAccounts", json.toString());
			}
		}
	}
	
	/**
	 * Returns the first stored record whose key equals user.email, ignoring case. It returns null
	 * when user is null, when the preference does not parse or when no key matches.
	 */
	public static Record findLoginAccount(final User user) {
		if (user == null) {
			return null;
		}
		
		List<Record> records = null;
		JSONArray accounts = null;
		
		try {
			accounts = new JSONArray(App.getInstance().getStringPref("LoginAccounts", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (accounts != null) {
			records = LoginAccountJson.fromJsonArray(accounts);
			if (records != null) {
				for (int index = 0; index < records.size(); index ++) {
					Record item = records.get(index);
					if (user.email.equalsIgnoreCase(item.key)) {
						return records.get(index);
				 	}
				}
			}	
		}
		return null;
	}
	
	public static void fetchEvent(String eventId, ResponseCallback callback) {
        // eventId is appended with no encoding, no trailing slash and no format=json, so "7"
        // becomes getPiUrl() + "/event/7". The two-argument-listener constructor issues a GET.
        String url = getPiUrl() + "/event/" + eventId;
        
        StringRequest request = new StringRequest(
        		url,
        		new StringSuccessForwarder(callback),
        		new ErrorForwarder(callback));
        App.getInstance().getRequestQueue().add(request);
	}
}
