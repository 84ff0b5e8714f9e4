/*
 * Runs PayTask.pay with the fragment's signature off the UI thread and hands the raw result string
 * to the fragment's handler as an MSG_PAY message; SignatureCallback must have set the signature
 * first.
 */
package com.welrazo.comicpi.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayThread extends Thread {
	final ConfirmClickListener clickListener;
	
	PayThread(ConfirmClickListener listener) {
		super();
		this.clickListener = listener;
	}
	
	@Override
	public void run() {
		PayTask alipay = new PayTask(clickListener.confirmFragment.activity);
		String result = alipay.pay(clickListener.confirmFragment.signature);
		Message msg = new Message();
		msg.what = ConfirmOrderFragment.MSG_PAY;
		msg.obj = result;
		clickListener.confirmFragment.handler.sendMessage(msg);
	}
}
