/*
 * Lets the logged-in user edit their introduction (signature) text. It works the same way as the
 * nickname screen: the input is prefilled from the stored account on creation and on each
 * startLoading. Save rejects empty text and otherwise sends it through ApiClient.updateProfile
 * with a SignatureEditCallback. goBack hides the keyboard, clears the input and returns to
 * PersonEditFragment.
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
 * 修改用户的签名
 */
public class EditSignatureFragment extends BaseEventFragment implements View.OnClickListener {

    public static final String TAG = EditSignatureFragment.class.getSimpleName();
    private EditText introInput;
    private Button saveButton;
    private TextView backView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching to it, so the root's layout parameters
        // are kept.
        View view = inflater.inflate(R.layout.fragment_edit_signature, container, false);
        introInput = (EditText) view.findViewById(R.id.et_edit_introduction);
        User user = AccountManager.getLoginAccount();
        // With no logged-in account the input keeps its current text.
        if (user != null) {
            if (AppUtils.isNullOrEmpty(user.introduction)) {
                introInput.setText("");
            } else {
                introInput.setText(user.introduction);
            }
        }
        backView = (TextView) view.findViewById(R.id.tv_editsignature_back);
        backView.setOnClickListener(this);
        saveButton = (Button) view.findViewById(R.id.tv_edit_introduction_save);
        saveButton.setOnClickListener(this);
        return view;
    }

    /**
     * Reloads the stored introduction each time the screen is shown, replacing any unsaved text.
     */
    @Override
    protected boolean startLoading() {
        User user = AccountManager.getLoginAccount();
        if (user != null) {
            if (AppUtils.isNullOrEmpty(user.introduction)) {
                introInput.setText("");
            } else {
                introInput.setText(user.introduction);
            }
        }
        return super.startLoading();
    }

    @Override
    public void onClick(View v) {
        if (backView == v) {
            goBack();
        } else if (saveButton == v) {
            final String signature = introInput.getText().toString();
            // Only an empty field is blocked; whitespace-only text is sent as typed.
            if (TextUtils.isEmpty(signature)) {
                Toast.makeText(activity, R.string.single_name_null, Toast.LENGTH_SHORT).show();
            } else {
                activity.showProgress();
                // The typed text goes to the callback as well, so the callback has the exact value
                // that was sent.
                ApiClient.updateProfile("introduction", signature, new SignatureEditCallback(this, signature));
            }
        }
    }

    @Override
    protected boolean goBack() {
        InputMethodUtil.hideKeyboard(activity);
        // Clearing here lets the next visit start from the stored value restored by startLoading.
        introInput.setText("");
        activity.openFragmentExit(PersonEditFragment.class, true);
        return true;
    }
}
