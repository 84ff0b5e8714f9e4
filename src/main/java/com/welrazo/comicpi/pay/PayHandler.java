/*
 * Receives PayThread's raw pay result on the fragment's looper thread. An empty result shows
 * operate_err. For MSG_PAY, only the status "9000" goes on: it shows loading, posts the purchase
 * sync and sends the raw result, prepayId and SDK version to verifyReceipt, whose answer
 * StatusQueryCallback handles. Any other status is ignored without a message, and MSG_RESULT only
 * shows the status.
 */
package com.welrazo.comicpi.pay;

import android.os.Handler;
import android.os.Message;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

class PayHandler extends Handler {
	final ConfirmOrderFragment confirmFragment;
	
	PayHandler(ConfirmOrderFragment fragment) {
		super();
		this.confirmFragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String payResult = (String) msg.obj;
		if (AppUtils.isNullOrEmpty(payResult)) {
			confirmFragment.activity.showMessage(confirmFragment.getString(R.string.operate_err));
			return;
		}
		PayResult result = new PayResult(payResult);
		
		switch (msg.what) {
		case ConfirmOrderFragment.MSG_PAY: //支付宝支付返回结果到达
			String resultStatus = result.getResultStatus();
			if (resultStatus.equals("9000")) {
				confirmFragment.activity.showLoading();
				confirmFragment.reportPayment();
				ApiClient.verifyReceipt(payResult, 
						confirmFragment.prepayId, confirmFragment.getPayVersion(),
						new StatusQueryCallback(this));
			}
			break;
		case ConfirmOrderFragment.MSG_RESULT:
			confirmFragment.activity.showMessage(result.getResultStatus());
		default:
			break;
		}
	}
}
