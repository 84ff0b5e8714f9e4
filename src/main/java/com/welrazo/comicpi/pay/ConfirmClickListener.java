/*
 * Starts payment when the confirm button is tapped, running the pay call on a new PayThread so
 * that the click handler returns at once.
 */
package com.welrazo.comicpi.pay;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final ConfirmOrderFragment confirmFragment;

	ConfirmClickListener(ConfirmOrderFragment fragment) {
		super();
		this.confirmFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		new PayThread(this).start();
	}
}
