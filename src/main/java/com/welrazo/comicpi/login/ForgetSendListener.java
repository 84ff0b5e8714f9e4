/*
 * Handles the send button on the recovery screen. It checks the typed address and only then starts
 * the network call, which ForgetSendCallback completes.
 */
package com.welrazo.comicpi.login;

import android.view.View;
import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

class ForgetSendListener implements View.OnClickListener {

    final ForgetFragment fragment;

    ForgetSendListener(ForgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String email = fragment.emailInput.getText().toString();

        // Order of checks: empty input shows email_null, an address that fails isValidEmail shows
        // email_err, and only an address that passes both reaches the server.
        if (AppUtils.isNullOrEmpty(email)) {
            Toast.makeText(fragment.loginActivity, R.string.email_null, Toast.LENGTH_LONG).show();
        } else if (!AppUtils.isValidEmail(email)) {
            Toast.makeText(fragment.loginActivity, R.string.email_err, Toast.LENGTH_LONG).show();
        } else {
            // Progress is shown before the request and hidden by ForgetSendCallback in both
            // onSuccess and onError.
            fragment.loginActivity.showProgress();
            ApiClient.recoverPassword(email, new ForgetSendCallback(this));
        }
    }

}
