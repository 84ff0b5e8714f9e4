/*
 * Profile screen that shows the user's avatar, email, nickname, gender and introduction. The
 * values are read from the stored account, and the avatar path comes from a local user row looked
 * up by user id. Each row opens its own edit fragment, the avatar row opens the avatar dialog, and
 * logout sends the stored token and device code to the server. A loading/handlingClick guard drops
 * taps that arrive too early or while a click is still being handled. addToLogoutQueue keeps
 * tokens in a comma-separated preference.
 */
package com.welrazo.comicpi.account;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.comicpi.BaseEventFragment;
import com.welrazo.comicpi.MainEventListFragment;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.AvatarDialog;
import com.welrazo.comicpi.util.ImageFileUtil;

/**
 * 个人信息详情界面
 */
public class PersonEditFragment extends BaseEventFragment implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nickView, genderView, introView, emailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_edit, container, false);
        bindViews(view);
        // Called directly so the views are filled as soon as they exist.
        startLoading();
        return view;
    }

    /**
     * Only the avatar, email, nickname, gender and introduction views are kept; the other rows
     * just get this fragment as their click listener.
     */
    private void bindViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.ivavatar);
        emailView = (TextView) view.findViewById(R.id.person_edit_emil);
        nickView = (TextView) view.findViewById(R.id.lbl_nick_name);
        genderView = (TextView) view.findViewById(R.id.person_edit_tv_gender);
        introView = (TextView) view.findViewById(R.id.person_edit_tv_introduction);
        view.findViewById(R.id.lyt_avatar).setOnClickListener(this);
        view.findViewById(R.id.tv_personedit_edit_name).setOnClickListener(this);
        view.findViewById(R.id.tv_personedit_edit_sex).setOnClickListener(this);
        view.findViewById(R.id.tv_personedit_edit_signature).setOnClickListener(this);
        view.findViewById(R.id.tv_personedit_edit_password).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs a click only while loading is true and handlingClick is false. handlingClick is set
        // during handling so a second tap is ignored.
        if (!loading || handlingClick) {
            return;
        }
        handlingClick = true;
        switch (v.getId()) {
            case R.id.lyt_avatar:
                AvatarDialog.showAvatarDialog(activity);
                break;
            case R.id.tv_personedit_edit_name:
                activity.openFragment(EditNickNameFragment.class, true, true);
                break;
            case R.id.tv_personedit_edit_sex:
                activity.openFragment(EditSexFragment.class, true, true);
                break;
            case R.id.tv_personedit_edit_signature:
                activity.openFragment(EditSignatureFragment.class, true, true);
                break;
            case R.id.tv_personedit_edit_password:
                activity.openFragment(EditPasswordFragment.class, true, true);
                break;
            case R.id.btn_logout:
                activity.showProgress();
                // Both values are read from app preferences, and the token is also passed to
                // LogoutCallback.
                final String token = App.getInstance().getStringPref("token", null);
                final String deviceCode = App.getInstance().getStringPref("device_indentity", null);
                // Returns before handlingClick is reset, so every later click is ignored while the
                // logout request runs. A missing pref passes null for the token or device code.
                ApiClient.logout(token, deviceCode, new LogoutCallback(this, token));
                return;
        }
        handlingClick = false;
    }

    /**
     * Appends a token to a comma-separated list in the "logout_queue" preference. For example, a
     * stored "a" plus token "b" gives "a,b". An empty or missing queue is replaced by the token
     * alone. Duplicates are not checked.
     */
    void addToLogoutQueue(String token) {
        String queue = App.getInstance().getStringPref("logout_queue", "");
        if (!AppUtils.isNullOrEmpty(queue)) {
            queue += "," + token;
            App.getInstance().putStringPref("logout_queue", queue);
        } else {
            App.getInstance().putStringPref("logout_queue", token);
        }

    }

    @Override
    @SuppressLint("NewApi")
    public boolean startLoading() {
        // Without a logged-in account, every view keeps its current contents.
        User user = AccountManager.getLoginAccount();
        if (user != null) {
            // The local entity with the same simple name is filled by hasRow, matching the
            // "user_id" column against this user's id. Its fileAvatar gives the avatar file path.
            com.welrazo.comicpi.data.entity.User account = new com.welrazo.comicpi.data.entity.User();
            account.hasRow(activity, user.userId, "user_id");
            String filepath = account.fileAvatar;
            if (!AppUtils.isNullOrEmpty(filepath)) {
                // The file is decoded at about 150 by 150. A missing path or a failed decode both
                // show the default icon.
                Bitmap bitmap = ImageFileUtil.decodeSampledFile(filepath, 150, 150);
                if (bitmap != null) {
                    avatarView.setImageBitmap(bitmap);
                } else {
                    avatarView.setImageResource(R.drawable.icon_unlogin_default);
                }
            } else {
                avatarView.setImageResource(R.drawable.icon_unlogin_default);
            }
            emailView.setText(user.email);
            if (!AppUtils.isNullOrEmpty(user.nickName)) {
                nickView.setText(user.nickName);
            } else {
                nickView.setText("");
            }
            String gender = user.gender;
            // Matching ignores case, so "male" and "MALE" both show the male text; null or any
            // other value shows the secrecy text.
            if ("MALE".equalsIgnoreCase(gender)) {
                genderView.setText(R.string.male);
            } else if ("FEMALE".equalsIgnoreCase(gender)) {
                genderView.setText(R.string.female);
            } else {
                genderView.setText(R.string.secrecy);
            }
            if (!AppUtils.isNullOrEmpty(user.introduction)) {
                introView.setText(user.introduction);
            } else {
                introView.setText("");
            }
        }
        return super.startLoading();
    }

    @Override
    protected boolean goBack() {
        // Reopens the class the activity reports as current, or the main event list when it
        // reports none.
        Class<?> current = activity.getCurrentClass();
        Class<?> target = current != null ? current : MainEventListFragment.class;
        activity.openFragment(target, false, false);
        activity.d();
        return true;
    }
}
