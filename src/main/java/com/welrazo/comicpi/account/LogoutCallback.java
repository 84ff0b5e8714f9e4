package com.welrazo.comicpi.account;

import android.widget.Toast;

import com.welrazo.comicpi.MainEventListFragment;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.manager.LogoutService;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AlarmUtil;
import com.welrazo.comicpi.util.AppUtils;

/**
 * Both paths end the local session and return to the event list. Only the error path queues the
 * token and schedules a retry.
 */
class LogoutCallback implements ApiClient.ResponseCallback {
    final PersonEditFragment fragment;
    private final String token;

    LogoutCallback(PersonEditFragment fragment, String token) {
        this.fragment = fragment;
        this.token = token;
    }

    @Override
    public void onSuccess(String response) {
        fragment.activity.hideProgress();
        App.getInstance().putBooleanPref("city_tab_status", false);
        fragment.activity.openFragmentExit(MainEventListFragment.class, false);
        AccountManager.clearLoginInfo();
        fragment.activity.setContentLocked(true);
        fragment.activity.refreshMenu();
        // Ends the guard set when logout was tapped, so the screen takes clicks again.
        fragment.handlingClick = false;
        Toast.makeText(fragment.getActivity(), R.string.logout_succeed,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String response) {
        fragment.activity.hideProgress();
        App.getInstance().putBooleanPref("city_tab_status", false);
        // The same success message is shown on error because the local session is cleared either
        // way.
        Toast.makeText(fragment.getActivity(), R.string.logout_succeed, Toast.LENGTH_SHORT)
                .show();

        // Remember the token so the logout can be retried later
        if (!AppUtils.isNullOrEmpty(token)) {
            fragment.addToLogoutQueue(token);
        }

        fragment.activity.openFragmentExit(MainEventListFragment.class, false);
        AccountManager.clearLoginInfo();
        fragment.activity.setContentLocked(true);
        fragment.activity.refreshMenu();
        fragment.handlingClick = false;

        // Retry the logout through LogoutService every hour
        AlarmUtil
                .scheduleRepeating(fragment.activity, 60 * 60, LogoutService.class,
                        LogoutService.ACTION);
    }
}
