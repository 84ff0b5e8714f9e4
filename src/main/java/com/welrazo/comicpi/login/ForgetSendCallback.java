/*
 * Receives the result of ApiClient.recoverPassword. Every path first hides the progress that
 * ForgetSendListener showed, then reports the outcome in a toast. Only a parsed reply with no
 * error fields returns the user to the login screen.
 */
package com.welrazo.comicpi.login;

import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetSendCallback implements ApiClient.ResponseCallback {

    final ForgetSendListener listener;

    ForgetSendCallback(ForgetSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        // Progress is hidden before parsing, so that the early return below does not leave it
        // showing.
        listener.fragment.loginActivity.hideProgress();
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(listener.fragment.loginActivity,
                    R.string.find_err, Toast.LENGTH_SHORT).show();
            return;
        }
        // A reply can parse as JSON and still report a failure. In that case the user stays on
        // this screen so the address can be corrected.
        if (ErrorParser.hasErrorFields(json)) {
            String err = ErrorParser.getErrorMessage(
                    listener.fragment.loginActivity, json);
            Toast.makeText(listener.fragment.loginActivity, err,
                    Toast.LENGTH_SHORT).show();
        } else {
            // optString yields an empty string when "message" is missing, so the toast may be
            // blank, but navigation still happens.
            String msg = json.optString("message");
            Toast.makeText(listener.fragment.loginActivity, msg,
                    Toast.LENGTH_LONG).show();
            listener.fragment.handler.sendEmptyMessage(LoginActivity.MSG_SHOW_LOGIN);
        }
    }

    @Override
    public void onError(String errResp) {
        listener.fragment.loginActivity.hideProgress();
        // Here the message is built from the raw error body rather than from a parsed JSONObject.
        String errMsg = ErrorParser.getErrorMessage(
                listener.fragment.loginActivity, errResp);
        Toast.makeText(listener.fragment.loginActivity, errMsg,
                Toast.LENGTH_SHORT).show();
    }

}
