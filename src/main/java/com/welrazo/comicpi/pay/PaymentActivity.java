/*
 * Host activity for the purchase flow. It reads the ticket id, places CreateOrderFragment in the
 * container and offers progress and toast wrappers; its package-visible fields are left for the
 * fragments to share.
 */
package com.welrazo.comicpi.pay;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.Toast;

import com.welrazo.comicpi.ProgressActivity;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.data.entity.Order;
import com.welrazo.comicpi.data.entity.Product;

/**
 * Buys a ticket in three steps, platform fragments swapped in one container: CreateOrderFragment
 * (quantity), confirmFragment (order, Alipay) and resultFragment. The steps share their state here.
 */
public class PaymentActivity extends ProgressActivity {
	/** Both hold the ticket id of the intent extra: the product query and the ticket row use it. */
	int productId;
	int ticketId;
	Product ticket;
	/**
	 * Starts at one ticket.
	 */
	int quantity = 1;
	Order order;
	/**
	 * Both later fragments are created once with the activity rather than once per step.
	 */
	ConfirmOrderFragment confirmFragment = new ConfirmOrderFragment();
	Fragment resultFragment = new PayResultFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		// Both ids are -1 when the extra is missing.
		productId = ticketId = getIntent().getIntExtra("com.welrazo.comicpi.intent.extra.TICKET_ID", -1);
		// commitAllowingStateLoss does not throw if the state was already saved; the first
		// fragment is added, not replaced.
		getFragmentManager().beginTransaction()
				.add(R.id.activity_payment_container, new CreateOrderFragment()).commitAllowingStateLoss();
	}

	void showLoading() {
		showProgress();
	}

	void hideLoading() {
		hideProgress();
	}

	void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	void showMessage(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
