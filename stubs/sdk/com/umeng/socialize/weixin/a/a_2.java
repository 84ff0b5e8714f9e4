/* Stand-in for Umeng share's WeChat handler. */
package com.umeng.socialize.weixin.a;

import android.app.Activity;

import com.umeng.socialize.sso.ad;

public class a_2 extends ad {
	/**
	 * App id and secret are dropped, unlike Umeng's handler.
	 */
	public a_2(Activity activity, String appId, String appSecret) {
	}

	/** Makes it the moments (circle) handler. */
	public void d(boolean circle) {
	}
}
