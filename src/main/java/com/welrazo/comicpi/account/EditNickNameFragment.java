/*
 * Lets the logged-in user change their nickname. The input is prefilled from the stored account
 * when the view is built and again on each startLoading. Save sends the new name through
 * ApiClient.updateProfile, with a NickNameCallback that stores it in the account and leaves the
 * screen. Back and a successful save both go through goBack, which clears the input before
 * returning to PersonEditFragment.
 */
package com.welrazo.comicpi.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrazo.comicpi.BaseEventFragment;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.InputMethodUtil;

/**
 * 修改用户的昵称
 */
public class EditNickNameFragment extends BaseEventFragment implements View.OnClickListener {

    private EditText nickNameInput;
    private Button saveButton;
    private TextView backView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_edit_nickname, null);
        nickNameInput = (EditText) view.findViewById(R.id.et_editname);
        // With no logged-in account the input keeps whatever text it already had.
        User user = AccountManager.getLoginAccount();
        if (user != null) {
            if (AppUtils.isNullOrEmpty(user.nickName)) {
                nickNameInput.setText("");
            } else {
                nickNameInput.setText(user.nickName);
            }
        }
        backView = (TextView) view.findViewById(R.id.tv_editname_back);
        backView.setOnClickListener(this);
        saveButton = (Button) view.findViewById(R.id.button_editname_save);
        saveButton.setOnClickListener(this);
        return view;
    }

    /**
     * Refills the input from the stored account, so a name saved elsewhere shows up when this
     * screen is shown again.
     */
    @Override
    protected boolean startLoading() {
        User user = AccountManager.getLoginAccount();
        if (user != null) {
            if (AppUtils.isNullOrEmpty(user.nickName)) {
                nickNameInput.setText("");
            } else {
                nickNameInput.setText(user.nickName);
            }
        }
        return super.startLoading();
    }

    @Override
    public void onClick(View v) {
        if (backView == v) {
            goBack();
        } else if (saveButton == v) {
            final String nickName = nickNameInput.getText().toString();
            // Only an empty field is rejected; a name of just spaces is sent as typed.
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(activity, R.string.nick_name_null, Toast.LENGTH_SHORT).show();
            } else {
                // The menu's nickname label changes before the request is sent, so it already
                // shows the new name while the request is still running and whatever the request
                // returns.
                activity.getMenuFragment().nickView.setText(nickName);
                activity.showProgress();
                // The callback gets the typed name so that it can store exactly what was sent once
                // the server accepts it.
                ApiClient.updateProfile("nick_name", nickName, new NickNameCallback(this, nickName));
            }
        }
    }

    @Override
    protected boolean goBack() {
        InputMethodUtil.hideKeyboard(activity);
        // Clearing the input here means the next visit starts from the stored name that
        // startLoading puts back.
        nickNameInput.setText("");
        activity.openFragmentExit(PersonEditFragment.class, true);
        return true;
    }
}
