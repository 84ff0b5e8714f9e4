/*
 * A fragment form of the orders screen. It inflates the same layout as OrdersActivity, places a
 * BoughtTicketFragment in the container and passes tab changes to OrdersFragmentTabListener.
 * switchFragment hides the current fragment and adds the target the first time or shows it on
 * later switches. Every transaction uses the activity's fragment manager rather than a child
 * manager, so the inner fragments are attached to the activity itself.
 */
package com.welrazo.comicpi;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class OrdersFragment extends BaseEventFragment {

	BoughtTicketFragment boughtTicketFragment;
	OrderListFragment orderListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_orders, container, false);
		boughtTicketFragment = new BoughtTicketFragment();
		orderListFragment = new OrderListFragment();
		// The inherited activity field is dereferenced here, so it must already be set when
		// onCreateView runs.
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.activity_orders_container, boughtTicketFragment);
		transaction.commitAllowingStateLoss();
		initRadioGroup(view);
		return view;
	}

	private void initRadioGroup(View view) {
		RadioGroup orderTabGroup = (RadioGroup) view
				.findViewById(R.id.radiogroup);
		orderTabGroup.setOnCheckedChangeListener(new OrdersFragmentTabListener(
				this));
	}

	public void switchFragment(android.support.v4.app.Fragment from,
			android.support.v4.app.Fragment to) {
		android.support.v4.app.FragmentTransaction transaction = activity
				.getSupportFragmentManager().beginTransaction();
		if (!to.isAdded()) {

			transaction.hide(from).add(R.id.activity_orders_container, to);
		} else {

			transaction.hide(from).show(to);
		}

		transaction.commitAllowingStateLoss();
	}

	@Override
	protected boolean goBack() {
		return false;
	}
	
	/**
	 * Adds nothing to the inherited loading behaviour.
	 */
	@Override
	protected boolean startLoading() {
		return super.startLoading();
	}

}
