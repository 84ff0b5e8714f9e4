/*
 * Click handler for the confirm screen's cancel control; it does the same as the back control and
 * finishes the hosting payment activity.
 */
package com.welrazo.comicpi.pay;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ConfirmOrderFragment confirmFragment;
	
	CancelClickListener(ConfirmOrderFragment fragment) {
		this.confirmFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		confirmFragment.activity.finish();
	}
}
