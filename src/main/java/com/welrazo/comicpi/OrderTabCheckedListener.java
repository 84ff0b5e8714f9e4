/*
 * Switches the order list between its unpaid and paid tabs. For the checked radio it moves the
 * underline under that tab, sets showPayed, and rebuilds the adapter for that tab. It then shows
 * progress and calls requestOrders with an empty URL.
 */
package com.welrazo.comicpi;

import android.view.View;
import android.widget.RadioGroup;

class OrderTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final OrderListFragment outerFragment;

	private final View rootView;

	OrderTabCheckedListener(OrderListFragment orderListFragment, View fragmentView) {
		outerFragment = orderListFragment;
		rootView = fragmentView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id matching neither radio is ignored.
		if (checkedId == outerFragment.unpayedRadio.getId()) {
			rootView.findViewById(R.id.left_bottom_line).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.right_bottom_line).setVisibility(View.INVISIBLE);

			outerFragment.showPayed = false;
			outerFragment.refreshAdapter(outerFragment.showPayed);

			outerFragment.activity.showProgress();
			// The boolean passed here matches showPayed, so OrderRequestCallback fills the same
			// list the adapter now shows.
			outerFragment.requestOrders("", false);
		} else if (checkedId == outerFragment.payedRadio.getId()) {

			rootView.findViewById(R.id.left_bottom_line).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.right_bottom_line).setVisibility(View.VISIBLE);

			outerFragment.showPayed = true;
			outerFragment.refreshAdapter(outerFragment.showPayed);

			outerFragment.activity.showProgress();
			outerFragment.requestOrders("", true);
		}
	}
}
