/*
 * Screen for changing the password with three inputs: old, new and confirmation. The clicks are
 * handled by separate listener classes. BackClickListener calls goBack. SavePasswordListener reads
 * the three package-visible inputs, checks them, and starts the request whose
 * PasswordChangeCallback calls goBack on success.
 */
package com.welrazo.comicpi.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrazo.comicpi.BaseEventFragment;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.util.InputMethodUtil;

public class EditPasswordFragment extends BaseEventFragment {

    public static final String TAG = EditPasswordFragment.class.getSimpleName();
    /**
     * Package-visible so SavePasswordListener can read the typed values directly.
     */
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;

    private TextView backView;
    private Button saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_password, null);
        oldPasswordInput = (EditText) view.findViewById(R.id.et_editoldpassword);
        newPasswordInput = (EditText) view.findViewById(R.id.et_editnewpassword);
        confirmPasswordInput = (EditText) view.findViewById(R.id.et_editverpassword);

        backView = (TextView) view.findViewById(R.id.tv_editpassword_back);
        backView.setOnClickListener(new BackClickListener(this));
        saveButton = (Button) view.findViewById(R.id.b_edit_password_save);
        saveButton.setOnClickListener(new SavePasswordListener(this));
        return view;
    }

    /**
     * Clears all three inputs each time the screen is loaded, so no typed password remains from an
     * earlier visit. It returns true without calling the base implementation.
     */
    @Override
    protected boolean startLoading() {
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        return true;
    }

    @Override
    protected boolean goBack() {
        // Hides the keyboard first, since the password inputs may still hold focus when the screen
        // is replaced.
        InputMethodUtil.hideKeyboard(activity);
        activity.openFragmentExit(PersonEditFragment.class, true);
        return true;
    }
}
