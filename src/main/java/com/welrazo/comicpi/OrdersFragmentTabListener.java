/*
 * Swaps the orders fragment's child fragments on tab change. Both are passed to switchFragment, in
 * reverse order for the ticket radio versus any other id.
 */
package com.welrazo.comicpi;

import android.widget.RadioGroup;

class OrdersFragmentTabListener implements RadioGroup.OnCheckedChangeListener {
	final OrdersFragment outerFragment;

	OrdersFragmentTabListener(OrdersFragment ordersFragment) {
		outerFragment = ordersFragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio_ticket) {
			outerFragment.switchFragment(outerFragment.orderListFragment, outerFragment.boughtTicketFragment);
		} else {
			outerFragment.switchFragment(outerFragment.boughtTicketFragment, outerFragment.orderListFragment);
		}
	}
}
