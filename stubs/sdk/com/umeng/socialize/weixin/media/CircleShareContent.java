/* Stand-in for Umeng share's WeChat moments content. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
	public CircleShareContent() {
		super(g.WEIXIN_CIRCLE);
	}
}
