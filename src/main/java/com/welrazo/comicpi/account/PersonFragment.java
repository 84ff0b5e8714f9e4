/*
 * Personal-centre screen showing the avatar and nickname of the logged-in user. Its rows lead to
 * PersonEditFragment, FavoriteFragment, or OrdersActivity, which is started as a separate
 * activity. Each click goes through the same loading/handlingClick guard as the profile screen.
 * The views are filled in startLoading from the stored account and the local user row that holds
 * the avatar path.
 */
package com.welrazo.comicpi.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.comicpi.BaseEventFragment;
import com.welrazo.comicpi.FavoriteFragment;
import com.welrazo.comicpi.OrdersActivity;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.ImageFileUtil;

/**
 * 个人中心详情界面
 */
public class PersonFragment extends BaseEventFragment implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nickView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_person, null);
        bindViews(view);
        // Filled here so the avatar and nickname are shown on first display.
        startLoading();
        return view;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.lyt_avatar).setOnClickListener(this);
        view.findViewById(R.id.personfav).setOnClickListener(this);
        view.findViewById(R.id.personticket).setOnClickListener(this);
        avatarView = (ImageView) view.findViewById(R.id.person_layout_icon);
        nickView = (TextView) view.findViewById(R.id.activity_main_fragment_person_tv_email);
    }

    @Override
    public void onClick(View v) {
        // Same re-entry guard as PersonEditFragment. handlingClick is reset once the click has been
        // handled.
        if (!loading || handlingClick) {
            return;
        }
        handlingClick = true;
        switch (v.getId()) {
            case R.id.lyt_avatar:
                activity.openFragment(PersonEditFragment.class, true, true);
                break;
            case R.id.personfav:
                activity.openFragment(FavoriteFragment.class, true, true);
                break;
            case R.id.personticket:
                // Orders open in a separate activity instead of replacing this fragment.
                Intent orderintent = new Intent(getActivity(),OrdersActivity.class);
                startActivity(orderintent);
                break;
        }
        handlingClick = false;
    }

    @Override
    protected boolean startLoading() {
        User user = AccountManager.getLoginAccount();
        if (user != null) {
            com.welrazo.comicpi.data.entity.User account = new com.welrazo.comicpi.data.entity.User();
            account.hasRow(activity, user.userId, "user_id");
            String filepath = account.fileAvatar;
            if (!TextUtils.isEmpty(filepath)) {
                // Decoded at about 100 by 100. Here a failed decode is passed straight to the
                // view, which then shows no image instead of the default icon.
                Bitmap bitmap = ImageFileUtil.decodeSampledFile(filepath, 100, 100);
                avatarView.setImageBitmap(bitmap);
            } else {
                avatarView.setImageResource(R.drawable.icon_unlogin_default);
            }
            // Shows the nickname, or a prompt to set one when it is empty.
            if (AppUtils.isNullOrEmpty(user.nickName)) {
                nickView.setText(R.string.menu_setting_nick);
            } else {
                nickView.setText(user.nickName);
            }
        }
        return super.startLoading();
    }

    @Override
    protected boolean goBack() {
        // Back is not handled here, so MainActivity applies its press-twice-to-quit.
        return false;
    }
}
