/* Stand-in for Umeng share's sign-in handler base: sign-in is not rebuilt here. */
package com.umeng.socialize.sso;

import android.content.Intent;

public class ad {
	/** Adds the handler to the share SDK. */
	public void c() {
	}

	/** Hands on an activity result. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
