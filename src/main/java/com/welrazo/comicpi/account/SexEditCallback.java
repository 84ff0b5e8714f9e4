package com.welrazo.comicpi.account;

import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a gender change only after the server replies, then returns to PersonEditFragment,
 * which re-reads the locally saved user.
 */
class SexEditCallback implements ApiClient.ResponseCallback {
    final EditSexFragment fragment;
    private final EditSexFragment.SexOption option;

    SexEditCallback(EditSexFragment fragment, EditSexFragment.SexOption option) {
        this.fragment = fragment;
        this.option = option;
    }

    @Override
    public void onSuccess(String response) {
        try {
            // Only checks that the response is valid JSON
            new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.activity.hideProgress();
            Toast.makeText(fragment.activity, R.string.login_err, Toast.LENGTH_SHORT).show();
            return;
        }

        // The local user is written only after the reply parses as JSON, so a failed update leaves
        // the stored gender unchanged.
        User user = AccountManager.getLoginAccount();
        user.gender = option.value;
        AccountManager.saveLoginAccount(user);
        fragment.activity.hideProgress();

        // Runs after saveLoginAccount so PersonEditFragment, shown again, reads the new gender.
        fragment.goBack();
    }

    @Override
    public void onError(String response) {
        // The stored user is not touched on error; only the parsed server message is shown.
        fragment.activity.hideProgress();
        Toast.makeText(fragment.activity, ErrorParser.getErrorMessage(fragment.activity, response), Toast.LENGTH_SHORT).show();
    }
}
