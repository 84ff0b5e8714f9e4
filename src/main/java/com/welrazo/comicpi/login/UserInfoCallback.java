/*
 * Receives the member data requested after a login. On success it removes the new token from the
 * stored logout queue and schedules LogoutService again if other tokens remain. It then stores the
 * session through AccountManager and writes the account, including the password if "remember" is
 * checked, into the local user row. Finally it hands the avatar back to the caller, which finishes
 * LoginActivity, and starts DeviceIdentityThread with the token. Every other outcome hides the
 * progress and shows a toast.
 */
package com.welrazo.comicpi.login;

import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.manager.LogoutService;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.models.json.UserJson;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AlarmUtil;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback implements ApiClient.ResponseCallback {

    final LoginFragment fragment;

    /**
     * Token from the login reply. It is used to update the logout queue, to save the login and to
     * start DeviceIdentityThread.
     */
    private final String token;

    private final String password;

    UserInfoCallback(LoginFragment fragment, String token, String password) {
        this.fragment = fragment;
        this.token = token;
        this.password = password;
    }

    @Override
    public void onSuccess(String result) {
        // Progress is hidden first so that every early return leaves it off. The later
        // hideProgress call repeats this after returnAvatar.
        fragment.activity.hideProgress();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(fragment.activity,
                    R.string.find_user_info_err,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (ErrorParser.hasErrorFields(json)) {
            String errMsg = ErrorParser.getErrorMessage(fragment.activity, json);
            Toast.makeText(fragment.activity, errMsg, Toast.LENGTH_SHORT).show();
        } else {
            // the new token no longer needs a pending logout
            String queueStr = AppUtils.removeFromCsv(App.getInstance().getStringPref("logout_queue", null), token);
            App.getInstance().putStringPref("logout_queue", queueStr);
            // Rescheduling is needed because login() cancelled the alarm before sending. It runs
            // only while other tokens remain queued.
            if(!AppUtils.isNullOrEmpty(queueStr)) {
                AlarmUtil.scheduleRepeating(fragment.activity, 60 * 60,
                        LogoutService.class, LogoutService.ACTION);
            }

            User user = UserJson.fromJson(json);
            // If UserJson cannot build a user, a toast is shown and nothing is saved. The logout
            // queue has already been updated by then.
            if (user == null) {
                Toast.makeText(fragment.activity,
                        R.string.find_user_info_err,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            AccountManager.saveLogin(user, token);

            // Copies the member data into the database entity type of the same simple name, so the
            // full class name is used. userName holds the email, which the form later puts back
            // into the email field.
            com.welrazo.comicpi.data.entity.User account = new com.welrazo.comicpi.data.entity.User();
            account.userId = user.userId;
            account.userName = user.email;
            account.nickName = user.nickName;
            account.httpAvatar = user.avatar;
            account.gender = user.gender;
            account.introduction = user.introduction;
            account.isActive = user.active ? 1 : 0;
            account.lastLogin = user.lastLogin;
            account.mobile = user.mobile;
            account.isValidEmail = user.validEmail;
            // The remember box is read when the reply arrives, not when login was pressed. If it
            // is unchecked, an empty password is stored and rememberPassword is 0.
            account.rememberPassword = (fragment.rememberCheck.isChecked() ? 1 : 0);
            account.password = (fragment.rememberCheck.isChecked() ? password : "");

            // The account is written with user_id as the matching field, so the same user is
            // stored under one id across logins.
            account.replaceByField(fragment.activity, account.userId, "user_id");

            Toast.makeText(fragment.activity,
                    R.string.login_succeed, Toast.LENGTH_SHORT).show();
            // returnAvatar sets the result and finishes the activity. The toast above uses the
            // activity context and is shown before this call.
            fragment.activity.returnAvatar(user.avatar);
            fragment.activity.hideProgress();

            new DeviceIdentityThread(this, token).start();
        }
    }

    /**
     * A failed member fetch leaves the logout queue and the alarm as they were, and the user stays
     * on the login screen.
     */
    @Override
    public void onError(String errResp) {
        fragment.activity.hideProgress();
        String errMsg = ErrorParser.getErrorMessage(fragment.activity,
                errResp);
        Toast.makeText(fragment.activity, errMsg, Toast.LENGTH_SHORT).show();
    }

}
