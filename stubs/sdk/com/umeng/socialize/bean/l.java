/* Stand-in for Umeng share's configuration: keeps the platforms the share board offers. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.ad;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class l {
	private static final l shared = new l();
	private Set<g> platforms;

	/** The shared configuration. */
	public static l b() {
		return shared;
	}

	/** Sets the platforms offered. */
	public void a(g... platforms) {
		this.platforms = EnumSet.noneOf(g.class);
		Collections.addAll(this.platforms, platforms);
	}

	/** Whether the platform is offered (all are until a list is set). */
	public boolean offers(g platform) {
		return platforms == null || platforms.contains(platform);
	}

	/** A switch of the vendor's own share board; this board has none. */
	public void b(boolean on) {
	}

	/** A switch of the vendor's own share board; this board has none. */
	public void a(boolean on) {
	}

	/** A switch of the vendor's own share board; this board has none. */
	public void e(boolean on) {
	}

	/** Registers a sign-in handler; sign-in is not rebuilt here. */
	public void a(ad handler) {
	}

	/** No handler here signs in through another activity, so none waits for a result. */
	public ad a(int requestCode) {
		// Always null here, while Umeng's config returns the handler registered for the code.
		return null;
	}
}
