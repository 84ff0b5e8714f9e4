/* Stand-in for Umeng share's Weibo content. */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.g;

public class SinaShareContent extends BaseShareContent {
	public SinaShareContent() {
		super(g.SINA);
	}
}
