/* Stand-in for Umeng share's SMS content. */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.g;

public class SmsShareContent extends BaseShareContent {
	public SmsShareContent() {
		super(g.SMS);
	}
}
