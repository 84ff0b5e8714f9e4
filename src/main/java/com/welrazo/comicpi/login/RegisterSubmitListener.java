/*
 * Validates the registration form and submits it. Checks run in order and stop at the first
 * failure, each with its own toast: empty email, empty password, empty confirmation, then
 * different passwords. Only when all pass is progress shown and ApiClient.register called.
 * RegisterResponseCallback then hides the progress and handles the reply.
 */
package com.welrazo.comicpi.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.network.ApiClient;

class RegisterSubmitListener implements android.view.View.OnClickListener {

	final RegisterFragment fragment;

	RegisterSubmitListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		String email = fragment.emailField.getText().toString();
		String password = fragment.passwordField.getText().toString();
		String confirmPassword = fragment.confirmPasswordField.getText().toString();
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(fragment.activity, R.string.email_null, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(fragment.activity, R.string.user_pwd_null, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(fragment.activity, R.string.user_confirm_pwd_null,
					Toast.LENGTH_SHORT).show();
		} else if (!password.equals(confirmPassword)) {
			Toast.makeText(fragment.activity, R.string.input_double_pwd_different,
					Toast.LENGTH_SHORT).show();
		} else {
			fragment.activity.showProgress();
			ApiClient.register(email, password, new RegisterResponseCallback(
					this));
		}
	}
}
