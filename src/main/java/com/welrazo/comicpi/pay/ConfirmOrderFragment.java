/*
 * Shows the order summary for the ticket and quantity chosen on the create screen and drives
 * payment for it. Once the view exists, it submits the order, and OrderLoadCallback,
 * PrepayCallback and SignatureCallback then chain through the API, filling the activity's order
 * and this fragment's signature and prepayId. The confirm button runs the pay call on PayThread,
 * whose result reaches PayHandler through handler. After the receipt is verified,
 * StatusQueryCallback sets payStatus and calls showResultFragment. Ticket, quantity, order and the
 * fragments themselves are shared through the hosting PaymentActivity.
 */
package com.welrazo.comicpi.pay;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.entity.AgendaEntry;
import com.welrazo.comicpi.data.entity.Ticket;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

public class ConfirmOrderFragment extends Fragment {
	/**
	 * Set in onCreateView; this fragment's listeners and callbacks reach the host activity through
	 * it.
	 */
	PaymentActivity activity;

	private TextView titleText;
	private TextView validateText;
	private TextView quantityText;
	private TextView totalPriceText;

	/**
	 * Payment order string that SignatureCallback stores and PayThread passes to PayTask.pay; it
	 * stays null until that response arrives.
	 */
	String signature;
	/**
	 * Prepay record id from the same response, sent with the raw pay result for verification; it
	 * is -1 until that response sets it.
	 */
	int prepayId = -1;
	
	/**
	 * Values for Message.what that PayHandler switches on; PayThread sends MSG_PAY.
	 */
	static final int MSG_PAY = 1;
	static final int MSG_RESULT = 2;
	/**
	 * Bundle key under which showResultFragment hands payStatus to the result fragment.
	 */
	public static final String STATUS_KEY = "check_status";
	
	/**
	 * Set by StatusQueryCallback from the verification answer, or to "failed" when that answer is
	 * empty or the request errors.
	 */
	String payStatus;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be a PaymentActivity; any other host throws
		// ClassCastException here.
		activity = (PaymentActivity) getActivity();
		View rootView = inflater.inflate(R.layout.fragment_confirm_order, container, false);
		titleText = (TextView) rootView.findViewById(R.id.fragment_confirm_orlder_tv_title);
		validateText = (TextView) rootView.findViewById(R.id.fragment_confirm_orlder_tv_validate);
		quantityText = (TextView) rootView.findViewById(R.id.fragment_confirm_orlder_tv_quantity);
		totalPriceText = (TextView) rootView.findViewById(R.id.fragment_confirm_orlder_tv_totalprice);
		
		rootView.findViewById(R.id.fragment_confirm_order_tv_back).setOnClickListener(new BackClickListener(this));
		rootView.findViewById(R.id.fragment_confirm_order_tv_cancel).setOnClickListener(new CancelClickListener(this));
		rootView.findViewById(R.id.fragment_confirm_older_btn_confirm).setOnClickListener(new ConfirmClickListener(this));
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// activity.ticket and activity.quantity must already hold the create screen's choice. The
		// loading indicator shown here is hidden later by SignatureCallback or by an error
		// callback in the chain.
		activity.showLoading();
		ApiClient.submitOrder(activity.ticket, activity.quantity, new OrderLoadCallback(this));		
	}
	
	/** Requires activity.order, which OrderLoadCallback sets before calling this. */
	protected void bindOrderDetails() {
		titleText.setText(activity.ticket.title + "");
		bindValidity(activity, activity.ticket.ticketId, validateText);
		quantityText.setText(activity.quantity + "");
		// The subtotal is shown as the server's string, without the two-decimal formatting the
		// create screen applies.
		totalPriceText.setText("￥" + activity.order.subtotal);
	}

	/**
	 * The validity range comes from the stored ticket row. Without an expiry date, the agenda entry
	 * whose event field matches the ticket id is used.
	 */
	static void bindValidity(Context activity, int ticketId, TextView validateText) {
		Ticket ticket = new Ticket();
		ticket.hasRow(activity, ticketId, "id");
		if (!AppUtils.isNullOrEmpty(ticket.expireDate)) { // 检查字符串不为空
			String date = AppUtils.formatDateRange(ticket.validFrom,
					ticket.expireDate);
			// An empty formatted range falls back to the no-information text, the same as a
			// missing date.
			if (AppUtils.isNullOrEmpty(date)) {
				validateText.setText(R.string.no_information);
			} else {
				validateText.setText(date);
			}
		} else { // 会期门票获取时间
			// The agenda lookup matches the ticket id against the agenda entry's event column, not
			// against its id.
			AgendaEntry entry = new AgendaEntry();
			entry.hasRow(activity, ticketId,
					"event");
			if (!AppUtils.isNullOrEmpty(entry.dtEnd)) {
				String date = AppUtils.formatDateRange(entry.dtStart,
						entry.dtEnd);
				if (AppUtils.isNullOrEmpty(date)) {
					validateText.setText(R.string.no_information);
				} else {
					validateText.setText(date);
				}
			} else {
				validateText.setText(R.string.no_information);
			}
		}
	}
	
	/**
	 * Builds a PayTask only to read the SDK version, which PayHandler sends along with the
	 * receipt.
	 */
	final String getPayVersion() {
		PayTask payTask = new PayTask(activity);
		String version = payTask.getVersion();
		return version;
	}
	
	/**
	 * Hands PayReportRunnable to App's backHandler rather than running the sync inside
	 * PayHandler.handleMessage.
	 */
	final void reportPayment() {
		App.getInstance().backHandler.post(new PayReportRunnable(this));
	}
	
	/**
	 * The no-argument Handler constructor in PayHandler binds it to the looper of the thread that
	 * builds this fragment, so PayThread's message is handled there and not on the worker.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new PayHandler(this);
	
	/**
	 * payStatus must be set before this runs. commitAllowingStateLoss lets the replacement commit
	 * even after the activity has saved its state, where commit would throw.
	 */
	final void showResultFragment() {
		Bundle data = new Bundle();
		data.putString(ConfirmOrderFragment.STATUS_KEY, payStatus);
		activity.resultFragment.setArguments(data);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.activity_payment_container, activity.resultFragment);
		ft.commitAllowingStateLoss();
	}
	
}
