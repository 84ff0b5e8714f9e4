/*
 * Swaps the orders activity between its order list and bought ticket fragments on tab change. Both
 * are passed to switchFragment, in reverse order for the ticket radio versus any other id.
 */
package com.welrazo.comicpi;

import android.widget.RadioGroup;

class OrdersActivityTabListener implements RadioGroup.OnCheckedChangeListener {
	final OrdersActivity outerActivity;

	OrdersActivityTabListener(OrdersActivity ordersActivity) {
		outerActivity = ordersActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio_ticket) {
			outerActivity.switchFragment(outerActivity.orderListFragment, outerActivity.boughtTicketFragment);
		} else {
			outerActivity.switchFragment(outerActivity.boughtTicketFragment, outerActivity.orderListFragment);
		}
	}
}
