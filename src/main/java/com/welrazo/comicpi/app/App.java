/*
 * Serves as the process-wide singleton that other code reaches through getInstance(), and builds
 * shared services lazily on first use: a Volley request queue, one bitmap memory cache feeding one
 * ImageLoader, a Baidu location helper, the default SharedPreferences and the social share
 * service. onCreate must run first, since it sets the instance, the main handler and thread that
 * runOnMainThread relies on, and a background HandlerThread whose looper backs backHandler. The
 * storage state recorded under STATE on first start is what isExternalStorageMounted later reads.
 */
package com.welrazo.comicpi.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocationListener;
import com.baidu.map.BaiduLocationHelper;
import com.welrazo.comicpi.MainActivity;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.LogUtil;
import com.welrazo.comicpi.util.cache.BitmapMemoryCache;
import com.umeng.a.f;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.l;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.b_2;
import com.umeng.socialize.sso.p;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class App extends Application {
	private static App instance = null;

	/**
	 * Throws instead of returning null when called before onCreate has set the instance, so an
	 * early caller fails at the call site rather than later.
	 */
	public static App getInstance() {
		if (instance == null) {
			throw new NullPointerException("Null Application");
		}
		return instance;
	}

	/**
	 * Server base such as "http://127.0.0.1:8080" (no trailing slash) that replaces scheme and host
	 * of ApiClient.getMemberUrl()/getPiUrl(); null keeps the built-in hosts.
	 */
	public static String serverBase = null;

	// #region Field
	private static RequestQueue requestQueue;
	private SharedPreferences preferences;
	private BaiduLocationHelper locationHelper;
	private ImageLoader imageLoader;
	// #endregion
	private Handler mainHandler;
	private HandlerThread backgroundThread;
	public Handler backHandler;
	private Thread mainThread;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that code run during the rest of onCreate can use
		// getInstance(), and so getRequestQueue(), which passes App.instance to Volley, has a
		// context.
		instance = this;

		init();

		mainHandler = new Handler();
		// onCreate runs on the main thread, so this captures the thread that runOnMainThread
		// compares against, and the no-argument Handler above is bound to that same thread's
		// looper.
		mainThread = Thread.currentThread();

		backgroundThread = new HandlerThread("backHandlerThread");
		backgroundThread.start();
		// The thread has to be started before getLooper() is called, or there is no looper for
		// backHandler to post to.
		backHandler = new Handler(backgroundThread.getLooper());

		// Store the external storage state on first start
		if (AppUtils.isNullOrEmpty(getStringPref(STATE, null))) {
			putStringPref(STATE, Environment.getExternalStorageState());
		}

		f.e(true);

		LogUtil.setEnabled(false);
	}

	private void init() {
	}

	private static final String STATE = "external_storage_state";

	/**
	 * Reached only from shareContent while socialService is still null, so this setup runs once
	 * per process.
	 */
	private void initSocialShare(Activity activity) {
		socialService = com.umeng.socialize.controller.a_2.a(
				"com.umeng.share", com.umeng.socialize.bean.f.SOCIAL);

		l config = l.b();
		config.b(true);
		config.a(true);
		config.a(g.SINA, g.WEIXIN, g.WEIXIN_CIRCLE,
				g.SMS, g.EMAIL);
		socialService.b(config);

		p qqSsoHandler = new p();
		qqSsoHandler.c();

		socialService.c().e(false);
		b_2 qZoneSso = new b_2();
		qZoneSso.c();

		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(
				activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.c();

		com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(
				activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.d(true);
		wxCircleHandler.c();

		socialService.c().a(new com.umeng.socialize.sso.n());
	}

	/**
	 * Sets the share content for each platform and opens the share panel.
	 */
	public void shareContent(Activity activity, String content, String title,
			String targetUrl, UMImage logo) {
		if (socialService == null) {
			initSocialShare(activity);
		}
		WeiXinShareContent weixin = new WeiXinShareContent();
		weixin.e(content);
		weixin.b(title);
		weixin.c(targetUrl);
		weixin.a((UMediaObject) logo);
		socialService.a(weixin);

		CircleShareContent circle = new CircleShareContent();
		circle.e(content);
		circle.b(title);
		circle.a(logo);
		circle.c(targetUrl);
		circle.a((UMediaObject) logo);
		socialService.a(circle);

		MailShareContent mail = new MailShareContent();
		mail.a(title);
		mail.e(content + targetUrl);
		mail.a(logo);
		socialService.a(mail);

		SmsShareContent sms = new SmsShareContent();
		sms.e(content + targetUrl);
		sms.a(logo);
		socialService.a(sms);

		SinaShareContent sina = new SinaShareContent();
		sina.e(title + targetUrl);
		sina.a(logo);
		socialService.a(sina);
		// Opens the panel only after the content for every platform has been set above.
		socialService.a(activity, false);
	}

	/**
	 * The one cache that getImageLoader, loadThumbnail and loadImage all hand to the same
	 * ImageLoader.
	 */
	public BitmapMemoryCache getBitmapCache() {
		if (bitmapCache == null) {
			bitmapCache = new BitmapMemoryCache();
		}
		return bitmapCache;
	}

	private BitmapMemoryCache bitmapCache;

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getRequestQueue(),
					getBitmapCache());
		}
		return imageLoader;
	}

	public void loadThumbnail(String url, ImageLoader.ImageListener callback) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getRequestQueue(),
					getBitmapCache());
		}

		// Volley scales the image down to fit 160 by 160 and includes the size in its cache key,
		// so a thumbnail and a full-screen load of the same URL are cached as separate entries.
		imageLoader.get(url, callback, 160, 160);
	}

	public void loadImage(String url, ImageLoader.ImageListener callback) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getRequestQueue(),
					getBitmapCache());
		}

		// Bounds come from static fields on MainActivity; Volley treats a bound of 0 as no limit
		// on that side.
		imageLoader.get(url, callback, MainActivity.screenWidth,
				MainActivity.screenHeight);
	}

	/**
	 * Compares the state saved on first start, not the state at the time of the call, against
	 * "mounted".
	 */
	public boolean isExternalStorageMounted() {
		String state = getStringPref(STATE, null);
		return state.equals("mounted");
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// The second null check inside the lock stops a thread that waited on the lock from
			// building another queue; the queue is static, so it is shared for the whole process.
			synchronized (App.class) {
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(App.instance);
					requestQueue.start();
				}
			}
		}
		return requestQueue;
	}

	public void requestLocation(BDLocationListener listener) {
		// The helper is created on the first request; stopLocation and unregisterLocationListener
		// do nothing until then.
		if (locationHelper == null) {
			locationHelper = new BaiduLocationHelper();
		}
		locationHelper.requestLocation(listener);
	}

	public void stopLocation() {
		if (locationHelper != null) {
			locationHelper.stopLocationClient();
		}
	}

	public void unregisterLocationListener(BDLocationListener listener) {
		if (locationHelper != null) {
			locationHelper.unRegisterLocationListener(listener);
		}
	}

	public void runOnMainThread(Runnable runnable) {
		// From another thread the runnable is queued and runs later; on the main thread it runs at
		// once, before this method returns.
		if (Thread.currentThread() != mainThread) {
			mainHandler.post(runnable);
		} else {
			runnable.run();
		}
	}

	public void putStringPref(String key, String value) {
		// commit() writes synchronously, so the value is stored before the method returns, at the
		// cost of blocking the calling thread.
		getPreferences().edit().putString(key, value).commit();
	}

	public String getStringPref(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void putBooleanPref(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanPref(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void putLongPref(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	public Long getLongPref(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	private SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
		}
		return preferences;
	}

	public static final String umengAppKey = "YOUR_APP_KEY";

	public UMSocialService socialService;
}
