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

    private final String token;

    private final String password;

    UserInfoCallback(LoginFragment fragment, String token, String password) {
        this.fragment = fragment;
        this.token = token;
        this.password = password;
    }

    @Override
    public void onSuccess(String result) {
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
            if(!AppUtils.isNullOrEmpty(queueStr)) {
                AlarmUtil.scheduleRepeating(fragment.activity, 60 * 60,
                        LogoutService.class, LogoutService.ACTION);
            }

            User u = UserJson.fromJson(json);
            if (u == null) {
                Toast.makeText(fragment.activity,
                        R.string.find_user_info_err,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            AccountManager.saveLogin(u, token);

            com.welrazo.comicpi.data.entity.User user = new com.welrazo.comicpi.data.entity.User();
            user.userId = u.userId;
            user.userName = u.email;
            user.nickName = u.nickName;
            user.httpAvatar = u.avatar;
            user.gender = u.gender;
            user.introduction = u.introduction;
            user.isActive = u.active ? 1 : 0;
            user.lastLogin = u.lastLogin;
            user.mobile = u.mobile;
            user.isValidEmail = u.validEmail;
            user.rememberPassword = (fragment.rememberCheck.isChecked() ? 1 : 0);
            user.password = (fragment.rememberCheck.isChecked() ? password : "");

            user.replaceByField(fragment.activity, user.userId, "user_id");

            Toast.makeText(fragment.activity,
                    R.string.login_succeed, Toast.LENGTH_SHORT).show();
            fragment.activity.returnAvatar(u.avatar);
            fragment.activity.hideProgress();

            new DeviceIdentityThread(this, token).start();
        }
    }

    @Override
    public void onError(String errResp) {
        fragment.activity.hideProgress();
        String errMsg = ErrorParser.getErrorMessage(fragment.activity,
                errResp);
        Toast.makeText(fragment.activity, errMsg, Toast.LENGTH_SHORT).show();
    }

}
