/* Stand-in for Umeng's update agent: no update check is made. */
package com.umeng.update;

import android.content.Context;

public class c {
	/** An agent switch; nothing here reads it. */
	public static void b(boolean on) {
	}

	/** Would check for a newer version. */
	public static void c(Context context) {
	}
}
