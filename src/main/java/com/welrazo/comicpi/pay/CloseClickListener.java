/*
 * Click handler for the create-order close control: it hides the soft keyboard for the payment
 * activity first and then finishes that activity.
 */
package com.welrazo.comicpi.pay;

import android.view.View;

import com.welrazo.comicpi.util.InputMethodUtil;

class CloseClickListener implements View.OnClickListener {
	final CreateOrderFragment createFragment;

	CloseClickListener(CreateOrderFragment fragment) {
		this.createFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		InputMethodUtil.hideKeyboard(createFragment.activity);
    	createFragment.activity.finish();
	}
}
