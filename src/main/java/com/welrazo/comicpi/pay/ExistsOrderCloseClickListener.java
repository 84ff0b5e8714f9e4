/*
 * Click listener that closes the given ExistsOrderToPayResultActivity by finishing it, with no
 * further navigation.
 */
package com.welrazo.comicpi.pay;

import android.view.View;

class ExistsOrderCloseClickListener implements View.OnClickListener {
	final ExistsOrderToPayResultActivity activity;

	ExistsOrderCloseClickListener(ExistsOrderToPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
