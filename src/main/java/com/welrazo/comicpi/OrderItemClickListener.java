/*
 * Click handler tied to one row position of the order list adapter. It looks up that row's order
 * and passes it to the next screen as a Serializable extra under the ORDERBEAN key.
 */
package com.welrazo.comicpi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welrazo.comicpi.data.entity.Order;
import com.welrazo.comicpi.pay.ConfirmOrderActivity;

/**
 * Paid orders open the detail screen. Unpaid orders open confirmation through the fragment with
 * request code REQUEST_DELETE_ORDER, so the result comes back to the fragment.
 */
class OrderItemClickListener implements View.OnClickListener {
	final OrderListFragment.OrderListAdapter outerAdapter;

	/**
	 * The index is fixed when the listener is built, so a row view bound to another index needs a
	 * new listener.
	 */
	private final int position;

	OrderItemClickListener(OrderListFragment.OrderListAdapter orderItemAdapter, int clickIndex) {
		outerAdapter = orderItemAdapter;
		position = clickIndex;
	}

	@Override
	public void onClick(View v) {
		Order order = outerAdapter.getOrder(position);
		// A null order shows a toast and opens no screen.
		if (order == null) {
			Toast.makeText(outerAdapter.outerFragment.activity, R.string.get_null_data, Toast.LENGTH_SHORT).show();
			return;
		}

		// payed is read at click time, so the adapter's current state picks the screen, not its
		// state when the row was bound.
		if (outerAdapter.payed) {
			Intent intent = new Intent(outerAdapter.outerFragment.activity, OrderDetailActivity.class);
			Bundle extra = new Bundle();
			extra.putSerializable("com.welrazo.comicpi.intent.extra.ORDERBEAN", order);
			intent.putExtras(extra);
			// This screen is started from the activity, so no result comes back for paid orders.
			outerAdapter.outerFragment.activity.startActivity(intent);
		} else {
			Intent intent = new Intent(outerAdapter.outerFragment.activity, ConfirmOrderActivity.class);
			Bundle extra = new Bundle();
			extra.putSerializable("com.welrazo.comicpi.intent.extra.ORDERBEAN", order);
			intent.putExtras(extra);
			outerAdapter.outerFragment.startActivityForResult(intent, OrderListFragment.REQUEST_DELETE_ORDER);
		}
	}
}
