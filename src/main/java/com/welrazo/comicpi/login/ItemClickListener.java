/*
 * Forwards a click on one account row to the adapter's shared itemClickListener, passing the row's
 * view and its bound position as both position and id, with no parent view.
 */
package com.welrazo.comicpi.login;

import android.view.View;

import com.welrazo.comicpi.login.LoginFragment.AccountAdapter;
import com.welrazo.comicpi.login.LoginFragment.AccountViewHolder;

class ItemClickListener implements android.view.View.OnClickListener {

	final AccountAdapter adapter;
	private final AccountViewHolder holder;
	/**
	 * Fixed when the listener is made, so a holder rebound to another row needs a new listener.
	 */
	private final int position;

	ItemClickListener(AccountAdapter adapter, AccountViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.itemClickListener.onItemClick(null, holder.itemView, position, position);
	}

}
