/*
 * Shows the registration form. onCreateView inflates the layout, keeps the hosting LoginActivity
 * and wires the back and submit buttons to their listeners. Those listeners read the
 * package-visible fields directly: the three text fields for input, activity for toasts and
 * progress, and handler to switch screens.
 */
package com.welrazo.comicpi.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welrazo.comicpi.R;

public class RegisterFragment extends Fragment {


	private View rootView;

	LoginActivity activity;
	EditText emailField;
	EditText passwordField;
	Handler handler;
	EditText confirmPasswordField;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_regiter, container, false);
		// The cast means the fragment can only be hosted by LoginActivity; any other host throws
		// ClassCastException.
		activity = (LoginActivity) getActivity();
		initViews();
		return rootView;
	}

	/**
	 * The fragment never creates a handler itself, so this must be called before the back button
	 * is used.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void initViews() {
		emailField = (EditText) rootView.findViewById(R.id.activity_login_et_regist_email);
		passwordField = (EditText) rootView.findViewById(R.id.activity_login_et_regist_password);
		confirmPasswordField = ((EditText) rootView.findViewById(R.id.activity_login_et_regist_confirm_password));
		rootView.findViewById(R.id.regiter_fragment_back).setOnClickListener(new RegisterBackClickListener(this));
		rootView.findViewById(R.id.activity_login_btn_regist).setOnClickListener(new RegisterSubmitListener(this));

	}
}
