/*
 * Forwards a long press on an account row to the adapter's itemLongClickListener, in the same way
 * as ItemClickListener, with the row view and its fixed position as both position and id.
 */
package com.welrazo.comicpi.login;

import android.view.View;

import com.welrazo.comicpi.login.LoginFragment.AccountAdapter;
import com.welrazo.comicpi.login.LoginFragment.AccountViewHolder;

class ItemLongClickListener implements android.view.View.OnLongClickListener {

	final AccountAdapter adapter;
	private final AccountViewHolder holder;
	private final int position;

	ItemLongClickListener(AccountAdapter adapter, AccountViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View view) {
		// The delegate's return value is passed back, so the delegate decides whether the long
		// press is consumed.
		return adapter.itemLongClickListener.onItemLongClick(null, holder.itemView, position, position);
	}
}
