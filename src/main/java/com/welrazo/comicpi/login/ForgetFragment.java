/*
 * Password recovery screen hosted by LoginActivity. It inflates its layout, caches the host
 * activity and wires the send and back buttons to ForgetSendListener and ForgetBackListener. Those
 * listeners read this fragment's package-private fields (loginActivity, emailInput, handler) to
 * validate input, show progress and send navigation messages. setHandler must be called before the
 * user can press a button.
 */
package com.welrazo.comicpi.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welrazo.comicpi.R;

public class ForgetFragment extends Fragment {

    /**
     * Set in onCreateView; the cast there throws ClassCastException if the fragment is hosted by
     * any other activity.
     */
    LoginActivity loginActivity;

    EditText emailInput;

    private Button sendButton;

    private Button backButton;

    /**
     * Activity handler used to send navigation messages such as MSG_SHOW_LOGIN; supplied by
     * LoginHandler before the fragment is committed.
     */
    Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget, null);
        loginActivity = (LoginActivity) getActivity();
        initViews(view);

        return view;
    }

    /**
     * Keeps a reference to emailInput so that ForgetSendListener can read the address when send is
     * pressed.
     */
    private void initViews(View view) {
        emailInput = (EditText) view.findViewById(R.id.forget_fragment_edittext_email);

        sendButton = (Button) view.findViewById(R.id.forget_fragment_button_send);
        sendButton.setOnClickListener(new ForgetSendListener(this));

        backButton = (Button) view.findViewById(R.id.forget_fragment_button_back);
        backButton.setOnClickListener(new ForgetBackListener(this));

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
