/* Stand-in for Umeng share's platform list. */
package com.umeng.socialize.bean;

public enum g {
	SINA, WEIXIN, WEIXIN_CIRCLE, SMS, EMAIL
}
