/*
 * Handles the reply to a nickname update. When the reply parses as JSON, it stores the new name in
 * the saved account and leaves the edit screen. An unparseable reply or an error shows a message,
 * and the user stays on the edit screen.
 */
package com.welrazo.comicpi.account;

import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class NickNameCallback implements ApiClient.ResponseCallback {
    final EditNickNameFragment fragment;
    private final String nickName;

    NickNameCallback(EditNickNameFragment fragment, String nickName) {
        this.fragment = fragment;
        this.nickName = nickName;
    }

    @Override
    public void onSuccess(String response) {
        try {
            // The parsed object is discarded: any reply that parses as a JSON object counts as
            // success, whatever it contains.
            new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.activity.hideProgress();
            Toast.makeText(fragment.activity, R.string.login_err, Toast.LENGTH_SHORT).show();
            return;
        }
        //更改成功，设置用户的nickName
        User user = AccountManager.getLoginAccount();
        user.nickName = nickName;
        // Saving the account is what lets PersonEditFragment and the edit screen read the new name
        // on their next startLoading.
        AccountManager.saveLoginAccount(user);
        fragment.activity.hideProgress();
        fragment.goBack();
    }

    @Override
    public void onError(String errMsg) {
        fragment.activity.hideProgress();
        // ErrorParser turns the raw error into the text shown to the user.
        Toast.makeText(fragment.activity, ErrorParser.getErrorMessage(fragment.activity, errMsg), Toast.LENGTH_SHORT).show();
    }
}
