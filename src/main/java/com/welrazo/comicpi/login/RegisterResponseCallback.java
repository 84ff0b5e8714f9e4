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
		if (TextUtils.isEmpty(json)) {
			Toast.makeText(parent.fragment.activity, R.string.register_err, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		try {
			JSONObject object = new JSONObject(json);

			if (ErrorParser.hasErrorFields(object)) {
				Toast.makeText(parent.fragment.activity, ErrorParser.getErrorMessage(parent.fragment.activity, object),
						Toast.LENGTH_SHORT).show();
			} else {
				User user = User.fromJson(object);
				if (TextUtils.isEmpty(user.token)) {
					Toast.makeText(parent.fragment.activity, R.string.register_err,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(parent.fragment.activity, R.string.register_succeed,
							Toast.LENGTH_SHORT).show();
					AccountManager.saveLogin(user, user.token);
					com.welrazo.comicpi.data.entity.User user2 = new com.welrazo.comicpi.data.entity.User();
					user2.userId =user.userId;
					user2.userName = user.email;
					user2.nickName = user.nickName;
					user2.httpAvatar = user.avatar;
					user2.gender = user.gender;
					user2.introduction = user.introduction;
					if (user.active)
						user2.isActive = 1;
					else {
						user2.isActive = 0;
					}
					user2.lastLogin = user.lastLogin;
					user2.mobile = user.mobile;
					user2.isValidEmail = user.validEmail;
					user2.password = "";
					user2.deleteByField(parent.fragment.activity, user2.userId, "user_id");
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
