/*
 * Pays an existing order through a chain of requests, each answered by a StepCallback that knows
 * its step and starts the next. Opening the screen sends the prepayment, and its success asks for
 * the Alipay payment, whose signature and id are stored. A confirm tap hands the signature to the
 * SDK off the main thread, and a paid answer goes to verification. Progress stays shown from the
 * first request until the signature arrives or a step fails.
 */
package com.welrazo.comicpi.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welrazo.comicpi.ProgressActivity;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.data.entity.Order;
import com.welrazo.comicpi.data.entity.OrderItem;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays or cancels an existing unpaid order from the order list. Paying runs the purchase chain
 * from the prepayment on (prepay, signature, Alipay, receipt) and then shows
 * ExistsOrderToPayResultActivity. Cancel deletes the order and returns RESULT_OK with its id under
 * "delete_order_id".
 */
public class ConfirmOrderActivity extends ProgressActivity implements View.OnClickListener {
	static final int STEP_PREPAY = 0;
	static final int STEP_SIGNATURE = 1;
	static final int STEP_VERIFY = 2;
	static final int STEP_DELETE = 3;

	Order order;
	/**
	 * Set by the signature step and passed unchanged to PayTask.pay.
	 */
	String signature;
	/** The payment id from the signature step; the receipt is verified against it. */
	int prepayId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_confirm_order);
		// The order must be in the intent; only its first item id is used to look up the item
		// shown.
		order = (Order) getIntent().getSerializableExtra("com.welrazo.comicpi.intent.extra.ORDERBEAN");
		OrderItem item = new OrderItem();
		if (order.itemIds != null && order.itemIds.length != 0) {
			item.hasRow(this, Integer.valueOf(order.itemIds[0]), "id");
		}
		((TextView) findViewById(R.id.fragment_confirm_orlder_tv_title)).setText(item.productTitle);
		ConfirmOrderFragment.bindValidity(this, item.ticketId,
				(TextView) findViewById(R.id.fragment_confirm_orlder_tv_validate));
		((TextView) findViewById(R.id.fragment_confirm_orlder_tv_quantity)).setText(item.quantity + "");
		((TextView) findViewById(R.id.fragment_confirm_orlder_tv_totalprice)).setText("￥" + order.subtotal);
		findViewById(R.id.fragment_confirm_order_tv_back).setOnClickListener(this);
		findViewById(R.id.fragment_confirm_order_tv_cancel).setOnClickListener(this);
		findViewById(R.id.fragment_confirm_older_btn_confirm).setOnClickListener(this);
		showProgress();
		// The chain starts as soon as the screen opens, so the signature can be ready before
		// confirm is tapped.
		ApiClient.submitPayment(order.orderId, order.subtotal, order.currency, new StepCallback(STEP_PREPAY));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_confirm_order_tv_cancel:
			showProgress();
			ApiClient.deleteOrder(order.orderId, new StepCallback(STEP_DELETE));
			break;
		case R.id.fragment_confirm_older_btn_confirm:
			// Alipay's pay call blocks, so it runs on its own thread, once per tap.
			new Thread() {
				@Override
				public void run() {
					final String result = new PayTask(ConfirmOrderActivity.this).pay(signature);
					// PayTask's answer goes to onPayResult on the main thread, where toasts and
					// progress can be shown.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onPayResult(result);
						}
					});
				}
			}.start();
			break;
		default:
			finish();
			break;
		}
	}

	/** Only "9000" (paid) goes on to verification; any other answer leaves the order unpaid. */
	final void onPayResult(String result) {
		if (AppUtils.isNullOrEmpty(result)) {
			Toast.makeText(this, R.string.operate_err, Toast.LENGTH_SHORT).show();
		} else if ("9000".equals(new PayResult(result).getResultStatus())) {
			showProgress();
			// The receipt is sent with the whole SDK answer, the payment id from the signature
			// step and the SDK version.
			ApiClient.verifyReceipt(result, prepayId, new PayTask(this).getVersion(), new StepCallback(STEP_VERIFY));
		}
	}

	final void showResult(String status) {
		hideProgress();
		startActivity(new Intent(this, ExistsOrderToPayResultActivity.class)
				.putExtra(ConfirmOrderFragment.STATUS_KEY, status));
		// Finishing removes this screen, so going back from the result screen does not return
		// here.
		finish();
	}

	/**
	 * One callback for the requests of this screen; step says which answer it waits for. A failed
	 * prepay or signature step closes the screen, a failed delete keeps it open.
	 */
	class StepCallback implements ApiClient.ResponseCallback {
		final int step;

		StepCallback(int step) {
			this.step = step;
		}

		@Override
		public void onSuccess(String response) {
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				json = null; // an empty or non-JSON body
			}
			// A delete may answer with an empty body; the other steps need a JSON object.
			boolean failed = json == null ? step != STEP_DELETE : ErrorParser.hasErrorFields(json);
			// The verify step always ends on the result screen: a non-JSON body shows "failed",
			// and a body without "status" gives "", which shows the unknown status.
			if (step == STEP_VERIFY) {
				showResult(json == null ? "failed" : json.optString("status"));
			} else if (failed) {
				onError(response);
			} else if (step == STEP_DELETE) {
				hideProgress();
				setResult(RESULT_OK, new Intent().putExtra("delete_order_id", order.orderId));
				finish();
			} else if (step == STEP_PREPAY) {
				ApiClient.fetchAlipayPayment(order.orderId, new StepCallback(STEP_SIGNATURE));
			} else {
				// The payment is the first element of "results"; a missing array, an empty array
				// or a missing signature ends in onError(null), which shows a toast and closes the
				// screen.
				JSONArray results = json.optJSONArray("results");
				JSONObject payment = results != null ? results.optJSONObject(0) : null;
				signature = payment != null ? payment.optString("signature") : null;
				if (AppUtils.isNullOrEmpty(signature)) {
					onError(null);
				} else {
					// optInt gives 0 when the payment has no id.
					prepayId = payment.optInt("id");
					hideProgress();
				}
			}
		}

		@Override
		public void onError(String error) {
			hideProgress();
			if (step == STEP_VERIFY) {
				// A failed verification still opens the result screen rather than showing a toast.
				showResult("failed");
				return;
			}
			Toast.makeText(ConfirmOrderActivity.this, ErrorParser.getErrorMessage(ConfirmOrderActivity.this, error),
					Toast.LENGTH_SHORT).show();
			if (step != STEP_DELETE) {
				finish();
			}
		}
	}
}
