/*
 * Stand-in for Alipay's PayTask: no payment is ever made, so pay answers "cancelled" (6001).
 * Only a test may switch it, for itself, to answer paid (9000) with the order string as result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paidForTest;

	/** Test-only: makes every later pay answer paid (true) or unpaid again (false). */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={not paid: payment stand-in};result={}";
	}

	/**
	 * A fixed text here, where the real Alipay SDK gives its version number.
	 */
	public String getVersion() {
		return "stand-in";
	}
}
