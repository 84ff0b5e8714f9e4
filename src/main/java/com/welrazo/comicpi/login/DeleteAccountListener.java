/*
 * Click listener bound to one saved account's row: a tap asks the fragment that owns the adapter
 * to delete that user.
 */
package com.welrazo.comicpi.login;

import android.view.View;

import com.welrazo.comicpi.data.entity.User;
import com.welrazo.comicpi.login.LoginFragment.AccountAdapter;

class DeleteAccountListener implements android.view.View.OnClickListener {

	final AccountAdapter adapter;
	private final User user;

	DeleteAccountListener(AccountAdapter adapter, User user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View view) {
		adapter.fragment.deleteAccount(user);
	}
}
