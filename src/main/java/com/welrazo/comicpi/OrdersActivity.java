/*
 * Hosts two order fragments in one container, with the bought-ticket fragment shown first. Tab
 * changes go to OrdersActivityTabListener. switchFragment hides the current fragment and either
 * adds the target on first use or shows it afterwards, so each fragment keeps its views across
 * switches.
 */
package com.welrazo.comicpi;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

public class OrdersActivity extends ProgressActivity {

	public static final String EXTRA_ORDER_BEAN = "com.welrazo.comicpi.intent.extra.ORDERBEAN";

	BoughtTicketFragment boughtTicketFragment;
	OrderListFragment orderListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		initViews();

		boughtTicketFragment = new BoughtTicketFragment();
		orderListFragment = new OrderListFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.activity_orders_container, boughtTicketFragment);
		// commitAllowingStateLoss commits even after the activity has saved its state, and the
		// change may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	private void initViews() {
		findViewById(R.id.activity_orders_tv_back).setOnClickListener(
				new OrdersBackClickListener(this));
		RadioGroup orderTabGroup = (RadioGroup) findViewById(R.id.radiogroup);
		orderTabGroup.setOnCheckedChangeListener(new OrdersActivityTabListener(this));
	}

	public void switchFragment(android.support.v4.app.Fragment from, android.support.v4.app.Fragment to) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (!to.isAdded()) { // 先判断是否被add过

			transaction.hide(from).add(R.id.activity_orders_container, to);
		} else {

			transaction.hide(from).show(to);
		}

		transaction.commitAllowingStateLoss();
	}

}
