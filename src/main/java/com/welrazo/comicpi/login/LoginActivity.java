/*
 * Activity that hosts the login, register and recovery screens as fragments in
 * android.R.id.content. All switching between them goes through messages sent to a LoginHandler
 * bound to this activity. When a login succeeds, the activity returns the avatar to its caller.
 * The fragments reach back into the package-private fields (handler, fragmentManager, activity).
 */
package com.welrazo.comicpi.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welrazo.comicpi.ProgressActivity;
import com.welrazo.comicpi.R;

public class LoginActivity extends ProgressActivity {

    Activity activity;
    FragmentManager fragmentManager;

    /**
     * Created during field initialisation, so it exists before onCreate runs and before any
     * fragment is given it through setHandler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new LoginHandler(this);

    /**
     * Message codes handled by LoginHandler: close the activity, then open the register, login and
     * recovery screens.
     */
    public static final int MSG_CLOSE = 1;

    public static final int MSG_REGISTER = 2;

    public static final int MSG_SHOW_LOGIN = 3;

    public static final int MSG_FORGET = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        fragmentManager = getSupportFragmentManager();
        // The first screen is added through the handler queue, so the LoginFragment appears only
        // after onCreate has returned.
        handler.sendEmptyMessage(MSG_SHOW_LOGIN);
    }

    /**
     * Called by UserInfoCallback after a login succeeds. It sets RESULT_OK with the "avatar" extra
     * before finish() so that the caller receives it.
     */
    public void returnAvatar(String avatar) {
        Intent intent = new Intent();
        intent.putExtra("avatar",avatar);
        this.setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.fragment_slide_left_exit);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
        // From the register or recovery screen, back returns to a new login screen instead of
        // finishing the activity.
        if (fragment instanceof RegisterFragment || fragment instanceof ForgetFragment) {
            handler.sendEmptyMessage(MSG_SHOW_LOGIN);
        } else {
            super.onBackPressed();
        }
    }

}
