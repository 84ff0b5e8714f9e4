/*
 * Activity form of the payment result view for orders paid from the order list. It fills in the
 * status text once in onCreate and wires close and home to listeners built around this activity.
 */
package com.welrazo.comicpi.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.welrazo.comicpi.ProgressActivity;
import com.welrazo.comicpi.R;

/**
 * Result screen after paying an existing order in ConfirmOrderActivity; same view as
 * PayResultFragment, status in the extra ConfirmOrderFragment.STATUS_KEY.
 */
public class ExistsOrderToPayResultActivity extends ProgressActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pay_result);
		// A missing extra gives null, which shows the unknown status.
		PayResultFragment.showStatus((TextView) findViewById(R.id.pay_result_tv_status),
				getIntent().getStringExtra(ConfirmOrderFragment.STATUS_KEY));
		findViewById(R.id.pay_result_tv_close).setOnClickListener(new ExistsOrderCloseClickListener(this));
		findViewById(R.id.pay_result_btn_home).setOnClickListener(new ExistsOrderHomeClickListener(this));
	}
}
