/*
 * Runs the navigation messages sent by LoginActivity and its fragments. MSG_CLOSE hides the
 * keyboard and finishes the activity with an upward exit animation. The register, login and
 * recovery messages each build a new fragment, give it the activity's handler so its buttons can
 * send further messages, and replace the content view. A new LoginFragment on each MSG_SHOW_LOGIN
 * reloads the saved accounts from the database. Message codes not listed are ignored.
 */
package com.welrazo.comicpi.login;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.util.InputMethodUtil;

class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == LoginActivity.MSG_CLOSE) {
            InputMethodUtil.hideKeyboard(activity.activity);
            // overridePendingTransition must follow finish() to apply the out_to_up exit
            // animation.
            activity.finish();
            activity.overridePendingTransition(0, R.anim.out_to_up);
        } else if (msg.what == LoginActivity.MSG_REGISTER) {
            RegisterFragment fragment = new RegisterFragment();
            // The handler is set before the commit, so it is in place before the fragment's views
            // exist.
            fragment.setHandler(activity.handler);
            FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, 0);
            transaction.replace(android.R.id.content, fragment);
            // commitAllowingStateLoss does not throw if the activity has already saved its state,
            // which messages handled later from the queue may run into.
            transaction.commitAllowingStateLoss();
        } else if (msg.what == LoginActivity.MSG_SHOW_LOGIN) {
            FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
            LoginFragment fragment = new LoginFragment();
            fragment.setHandler(activity.handler);
            transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, 0);
            transaction.replace(android.R.id.content, fragment);
            transaction.commitAllowingStateLoss();
        } else if (msg.what == LoginActivity.MSG_FORGET) {
            FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
            ForgetFragment fragment = new ForgetFragment();
            fragment.setHandler(activity.handler);
            transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, 0);
            transaction.replace(android.R.id.content, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

}
