/*
 * Keeps the logged-in account in app preferences, with "token" holding the session token and
 * "login_account" holding the user as serialized by UserJson. saveLogin writes both and then
 * fetches the server clock. clearLoginInfo blanks both, and saveLoginAccount updates the user
 * alone and leaves the token.
 */
package com.welrazo.comicpi.manager;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.models.json.UserJson;
import com.welrazo.comicpi.network.ApiClient;

public class AccountManager {


	public static void clearLoginInfo() {
		App.getInstance().putStringPref("token", "");
		App.getInstance().putStringPref("login_account", "");
	}
	public static User getLoginAccount() {
		// When no account is stored, the null default is handed to UserJson.fromJsonString.
		return UserJson.fromJsonString(App.getInstance().getStringPref("login_account", null));
	}


	public static void saveLogin(User user, String token) {
		App.getInstance().putStringPref("token", token);
		App.getInstance().putStringPref("login_account", UserJson.toJsonString(user));
		ApiClient.fetchServerUtc(App.getInstance());

	}


	public static void saveLoginAccount(User user) {
		App.getInstance().putStringPref("login_account",
				UserJson.toJsonString(user));
	}
}
