/*
 * Handles the reply to a password change and reaches the fragment and activity through the
 * listener that sent the request. When the reply parses as a JSON object, it shows a success
 * message and goes back. A parse failure or an error hides the progress indicator and shows a
 * message, and the user stays on the screen.
 */
package com.welrazo.comicpi.account;

import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordChangeCallback implements ApiClient.ResponseCallback {
    final SavePasswordListener listener;

    PasswordChangeCallback(SavePasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        try {
            // Only checks that the reply parses as a JSON object; the object itself is not read.
            new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.fragment.activity.hideProgress();
            Toast.makeText(listener.fragment.activity, R.string.modify_err, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(listener.fragment.activity, R.string.modify_pwd_succeed, Toast.LENGTH_SHORT).show();
        listener.fragment.activity.hideProgress();
        // goBack hides the keyboard and returns to the profile screen. The three inputs are
        // cleared by startLoading when this screen is shown again.
        listener.fragment.goBack();
    }

    @Override
    public void onError(String errMsg) {
        listener.fragment.activity.hideProgress();
        Toast.makeText(listener.fragment.activity,
                ErrorParser.getErrorMessage(listener.fragment.activity, errMsg), Toast.LENGTH_SHORT).show();
    }
}
