/*
 * Click handler for the confirm screen's back control; it ends the purchase by finishing the
 * hosting payment activity.
 */
package com.welrazo.comicpi.pay;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ConfirmOrderFragment confirmFragment;
	
	BackClickListener(ConfirmOrderFragment fragment) {
		this.confirmFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		confirmFragment.activity.finish();
	}
}
