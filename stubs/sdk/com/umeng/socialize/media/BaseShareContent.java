/* Stand-in for Umeng share's per-platform content: text, title and link (the share board sends no media). */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.g;

public class BaseShareContent {
	public final g platform;
	public String text, title, link;

	protected BaseShareContent(g platform) {
		this.platform = platform;
	}

	/** Sets the text. */
	public void e(String text) {
		this.text = text;
	}

	/** Sets the title. */
	public void b(String title) {
		this.title = title;
	}

	/** Sets the link. */
	public void c(String link) {
		this.link = link;
	}

	/** Sets the media; the share board sends none, so it is not kept. */
	public void a(UMediaObject media) {
	}

	/** Sets the image; the share board sends none, so it is not kept. */
	public void a(UMImage image) {
	}
}
