/*
 * Click listener that leaves the ExistsOrderToPayResultActivity and opens MainActivity.
 */
package com.welrazo.comicpi.pay;

import android.content.Intent;
import android.view.View;

import com.welrazo.comicpi.MainActivity;

class ExistsOrderHomeClickListener implements View.OnClickListener {
	final ExistsOrderToPayResultActivity activity;

	ExistsOrderHomeClickListener(ExistsOrderToPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MainActivity.class);
		// MainActivity gets bought_ticket set to true, and the result screen is finished right
		// after the start so Back does not return to it.
		intent.putExtra("bought_ticket", true);
		activity.startActivity(intent);
		activity.finish();
	}

}
