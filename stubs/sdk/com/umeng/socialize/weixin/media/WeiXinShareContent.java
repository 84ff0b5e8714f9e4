/* Stand-in for Umeng share's WeChat content. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
	public WeiXinShareContent() {
		super(g.WEIXIN);
	}
}
