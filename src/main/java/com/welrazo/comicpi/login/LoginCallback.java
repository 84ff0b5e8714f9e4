/*
 * Receives the reply to ApiClient.login. A parsed reply with no error fields passes its token to
 * LoginFragment.fetchUserInfo, which leads on to UserInfoCallback. Every failure hides the
 * progress and shows a toast. Because login() cancels the LogoutService alarm before sending,
 * onError schedules it again while a logout queue is still stored.
 */
package com.welrazo.comicpi.login;

import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.LogoutService;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AlarmUtil;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements ApiClient.ResponseCallback {

    final LoginFragment fragment;

    /**
     * The typed password is kept so that UserInfoCallback can store it if "remember password" is
     * checked.
     */
    private final String password;

    LoginCallback(LoginFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.activity.hideProgress();
            Toast.makeText(fragment.activity,
                    R.string.login_err, Toast.LENGTH_SHORT).show();
            return;
        }
        // Progress is hidden only on the failure paths. On success it stays visible through the
        // member fetch until UserInfoCallback hides it.
        if (ErrorParser.hasErrorFields(json)) {
            fragment.activity.hideProgress();
            String err = ErrorParser.getErrorMessage(
                    fragment.activity, json);
            Toast.makeText(fragment.activity, err, Toast.LENGTH_SHORT).show();
        } else {
            // optString returns an empty string if "token" is absent; that value is still passed
            // on to fetchUserInfo.
            String newToken = json.optString("token");
            fragment.fetchUserInfo(newToken, password);
        }
    }

    @Override
    public void onError(String errResp) {
        // The alarm is scheduled only when the stored "logout_queue" preference is non-empty,
        // which restores the schedule that login() cancelled.
        if(!AppUtils.isNullOrEmpty(App.getInstance().getStringPref("logout_queue", null))) {
            AlarmUtil.scheduleRepeating(fragment.activity, 60 * 60,
                    LogoutService.class, LogoutService.ACTION);
        }
        fragment.activity.hideProgress();
        String errMsg = ErrorParser.getErrorMessage(fragment.activity,
                errResp);
        Toast.makeText(fragment.activity, errMsg, Toast.LENGTH_SHORT).show();
    }

}
