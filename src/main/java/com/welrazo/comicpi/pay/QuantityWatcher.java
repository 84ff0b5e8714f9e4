/*
 * Keeps the total price in step with the quantity field as the user types; only onTextChanged
 * acts, and the other two callbacks do nothing.
 */
package com.welrazo.comicpi.pay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.welrazo.comicpi.R;

class QuantityWatcher implements TextWatcher{
	final CreateOrderFragment createFragment;
	
	QuantityWatcher(CreateOrderFragment fragment) {
		this.createFragment = fragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(s)) {
			int quantity;
			// More digits than stock has means the value is over stock, so the field is reset to
			// stock with a message and no overlong number is parsed. For example, with stock 50
			// the text "123" becomes "50", and that setText runs this watcher again with "50".
			if (s.length() > String.valueOf(createFragment.activity.ticket.stock)
					.length()) {
				createFragment.activity
						.showMessage(createFragment.getString(R.string.most_order_can_buy,
								createFragment.activity.ticket.stock));
				createFragment.quantityEdit.setText(createFragment.activity.ticket.stock + "");
				quantity = createFragment.activity.ticket.stock;
			} else {
				quantity = Integer.valueOf(s.toString());
			}
			float price = quantity * Float.valueOf(createFragment.activity.ticket.unitPrice);
			createFragment.totalPriceText.setText("￥" + createFragment.priceFormat.format(price));
		} else {
			// An empty field shows a zero total, "￥0.00".
			createFragment.totalPriceText.setText("￥" + createFragment.priceFormat.format(0L));
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
}
