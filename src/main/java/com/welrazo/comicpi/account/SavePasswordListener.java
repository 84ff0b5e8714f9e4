/*
 * Handles the save button on the password screen. It reads the fragment's three inputs, checks
 * them in a fixed order, and at the first failed check shows a message and stops. When all checks
 * pass, it shows progress and sends the old and new passwords to ApiClient.changePassword. The
 * PasswordChangeCallback reaches the fragment through this listener.
 */
package com.welrazo.comicpi.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.network.ApiClient;

class SavePasswordListener implements View.OnClickListener {
    final EditPasswordFragment fragment;

    SavePasswordListener(EditPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String oldPwd = fragment.oldPasswordInput.getText().toString();
        String newPwd = fragment.newPasswordInput.getText().toString();
        String confirmPwd = fragment.confirmPasswordInput.getText().toString();
        // Checks run in order: old password empty, new empty, confirmation empty, then new and
        // confirmation unequal; only the first failing one is reported.
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(fragment.activity, R.string.user_old_pwd_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(fragment.activity, R.string.user_new_pwd_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(fragment.activity, R.string.user_confirm_pwd_null, Toast.LENGTH_SHORT).show();
        } else if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(fragment.activity, R.string.user_old_new_different, Toast.LENGTH_SHORT).show();
        } else {
            fragment.activity.showProgress();
            // The callback is given this listener so it can reach the fragment and its activity.
            ApiClient.changePassword(oldPwd, newPwd, new PasswordChangeCallback(this));
        }
    }
}
