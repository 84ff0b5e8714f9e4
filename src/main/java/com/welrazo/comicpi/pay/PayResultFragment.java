/*
 * Fragment at the end of the purchase flow. onCreateView reads the status from its arguments and
 * shows it through showStatus, which ExistsOrderToPayResultActivity also uses, and either button
 * closes the host activity.
 */
package com.welrazo.comicpi.pay;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrazo.comicpi.MainActivity;
import com.welrazo.comicpi.R;

/**
 * Last step of PaymentActivity: shows the verified payment status passed under
 * ConfirmOrderFragment.STATUS_KEY. Close finishes, home opens the bought tickets.
 */
public class PayResultFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pay_result, container, false);
		// Arguments must be set before the view is created; a missing key gives the unknown
		// status.
		showStatus((TextView) rootView.findViewById(R.id.pay_result_tv_status),
				getArguments().getString(ConfirmOrderFragment.STATUS_KEY));
		rootView.findViewById(R.id.pay_result_tv_close).setOnClickListener(this);
		rootView.findViewById(R.id.pay_result_btn_home).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay_result_btn_home) {
			// Home opens MainActivity with "bought_ticket" set to true before the host activity
			// finishes.
			startActivity(new Intent(getActivity(), MainActivity.class).putExtra("bought_ticket", true));
		}
		getActivity().finish();
	}

	/** A null status (the answer was not JSON) or any other value shows the unknown status. */
	static void showStatus(TextView statusView, String status) {
		// Example: "succeeded" shows the finished text, "failed" shows the failure text, and ""
		// shows the unknown status.
		statusView.setText("succeeded".equals(status) ? R.string.finished_pay
				: "failed".equals(status) ? R.string.pay_failed : R.string.unkown_status);
	}
}
