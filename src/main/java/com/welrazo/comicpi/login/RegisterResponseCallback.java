/*
 * Handles the server's answer to a registration request. Both paths first hide the progress shown
 * by RegisterSubmitListener, and failures become a toast with either the parsed error text or
 * register_err. On success the user is saved as the logged-in account through
 * AccountManager.saveLogin and copied into a local account entity keyed by user_id. The avatar is
 * then handed back to LoginActivity.
 */
package com.welrazo.comicpi.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseCallback implements ApiClient.ResponseCallback {

	final RegisterSubmitListener parent;

	RegisterResponseCallback(RegisterSubmitListener parent) {
		this.parent = parent;
	}

	@Override
	public void onError(String reason) {
		parent.fragment.activity.hideProgress();
		Toast.makeText(parent.fragment.activity, ErrorParser.getErrorMessage(parent.fragment.activity,
				reason), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String json) {
		parent.fragment.activity.hideProgress();
		// An empty body counts as a failure because there is nothing to parse.
		if (TextUtils.isEmpty(json)) {
			Toast.makeText(parent.fragment.activity, R.string.register_err, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		try {
			JSONObject object = new JSONObject(json);

			// Valid JSON can still carry server error fields, so they are checked before a User is
			// built.
			if (ErrorParser.hasErrorFields(object)) {
				Toast.makeText(parent.fragment.activity, ErrorParser.getErrorMessage(parent.fragment.activity, object),
						Toast.LENGTH_SHORT).show();
			} else {
				User user = User.fromJson(object);
				// Without a token the account cannot be logged in, so this counts as a failure
				// even though parsing worked.
				if (TextUtils.isEmpty(user.token)) {
					Toast.makeText(parent.fragment.activity, R.string.register_err,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(parent.fragment.activity, R.string.register_succeed,
							Toast.LENGTH_SHORT).show();
					AccountManager.saveLogin(user, user.token);
					// This is the stored entity type, named in full because the models User is
					// already imported.
					com.welrazo.comicpi.data.entity.User account = new com.welrazo.comicpi.data.entity.User();
					account.userId =user.userId;
					account.userName = user.email;
					account.nickName = user.nickName;
					account.httpAvatar = user.avatar;
					account.gender = user.gender;
					account.introduction = user.introduction;
					// The entity keeps the active flag as 1 or 0 rather than as a boolean.
					if (user.active)
						account.isActive = 1;
					else {
						account.isActive = 0;
					}
					account.lastLogin = user.lastLogin;
					account.mobile = user.mobile;
					account.isValidEmail = user.validEmail;
					account.password = "";
					// Passes "user_id" as the field to match against account.userId.
					account.replaceByField(parent.fragment.activity, account.userId, "user_id");
					parent.fragment.activity.returnAvatar(user.avatar);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(parent.fragment.activity, R.string.register_err,
					Toast.LENGTH_SHORT).show();
		}
	}
}
