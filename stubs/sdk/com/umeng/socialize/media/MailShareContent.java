/* Stand-in for Umeng share's mail content. */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.g;

public class MailShareContent extends BaseShareContent {
	public MailShareContent() {
		super(g.EMAIL);
	}

	/** Sets the subject. */
	public void a(String subject) {
		title = subject;
	}
}
