/*
 * Finishes the bought-ticket list activity when the view this listener is attached to is clicked.
 */
package com.welrazo.comicpi;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final BoughtTicketListActivity outerActivity;

	CloseClickListener(BoughtTicketListActivity boughtTicketListActivity) {
		outerActivity = boughtTicketListActivity;
	}

	@Override
	public void onClick(View v) {
		outerActivity.finish();
	}
}
