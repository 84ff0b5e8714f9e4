/*
 * Stand-in for Umeng share's service: keeps each platform's content, and its share board hands
 * the text and link to Android's own ACTION_SEND chooser.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.l;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
	private final Map<g, BaseShareContent> contents = new EnumMap<g, BaseShareContent>(g.class);
	private l config = l.b();

	/** Sets the configuration. */
	public void b(l config) {
		this.config = config;
	}

	/** The configuration. */
	public l c() {
		return config;
	}

	/** Sets the content of the content's platform. */
	public void a(BaseShareContent content) {
		contents.put(content.platform, content);
	}

	/**
	 * Opens the share board. The first content (in platform order) with a separate link is
	 * shared, else the first one: its text plus link, and its title as subject.
	 */
	public void a(Activity activity, boolean forceLogin) {
		// forceLogin is never read here, unlike Umeng's openShare.
		BaseShareContent c = null;
		for (Map.Entry<g, BaseShareContent> e : contents.entrySet()) {
			BaseShareContent s = e.getValue();
			// One content goes to whichever app is picked; Umeng's own board sends each platform
			// its own content.
			if (config.offers(e.getKey()) && (c == null || c.link == null && s.link != null)) c = s;
		}
		if (c == null) return;
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, (c.text == null ? "" : c.text) + (c.link == null ? "" : " " + c.link));
		if (c.title != null) send.putExtra(Intent.EXTRA_SUBJECT, c.title);
		activity.startActivity(Intent.createChooser(send, c.title));
	}
}
