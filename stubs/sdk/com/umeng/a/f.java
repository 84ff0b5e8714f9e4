/* Stand-in for Umeng's analytics agent: nothing is counted or sent. */
package com.umeng.a;

import android.content.Context;

public class f {
	/** Page resumed. */
	public static void b(Context context) {
	}

	/** Page paused. */
	public static void a(Context context) {
	}

	/** An agent switch; nothing here reads it. */
	public static void e(boolean on) {
	}
}
