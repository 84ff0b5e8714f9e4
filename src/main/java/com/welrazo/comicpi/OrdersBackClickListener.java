/*
 * Sends a back click to the orders activity's onBackPressed, so it takes the same path as the
 * system back key.
 */
package com.welrazo.comicpi;

import android.view.View;

class OrdersBackClickListener implements View.OnClickListener {
	final OrdersActivity outerActivity;

	OrdersBackClickListener(OrdersActivity ordersActivity) {
		outerActivity = ordersActivity;
	}

	@Override
	public void onClick(View v) {
		outerActivity.onBackPressed();
	}
}
