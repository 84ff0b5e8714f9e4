/*
 * First step of the purchase: it loads the ticket product, lets the user choose a quantity and,
 * when the commit button passes its checks, swaps in the confirm fragment. onViewCreated requests
 * the product with TicketQueryCallback, and bindTickets sets activity.ticket, the starting
 * quantity, the title, the price and the validity text. The add and reduce buttons and
 * QuantityWatcher keep the quantity field and the total price in step, each clamping against
 * ticket.stock. The chosen ticket and quantity stay on PaymentActivity for ConfirmOrderFragment to
 * submit.
 */
package com.welrazo.comicpi.pay;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.data.entity.Product;
import com.welrazo.comicpi.data.entity.Ticket;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CreateOrderFragment extends Fragment implements View.OnClickListener {
	PaymentActivity activity;
	
	private View rootView;
	private Button addButton;
	private Button reduceButton;
	private Button commitButton;
	/**
	 * These three fields are package-visible so that QuantityWatcher can read the field and update
	 * the total with the same format.
	 */
	EditText quantityEdit;
	TextView totalPriceText;
	DecimalFormat priceFormat;
	/**
	 * bindTickets takes activity.ticket from its first element, and commit refuses to proceed
	 * while the list is empty.
	 */
	List<Product> tickets = new ArrayList<Product>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (PaymentActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_create_order, container, false);
		commitButton = (Button) rootView.findViewById(R.id.fragment_create_older_btn_commit_older);
		commitButton.setOnClickListener(this);
		addButton = (Button) rootView.findViewById(R.id.fragment_create_older_btn_add);
		addButton.setOnClickListener(this);
		reduceButton = (Button) rootView.findViewById(R.id.fragment_create_older_btn_reduce);
		reduceButton.setOnClickListener(this);
		quantityEdit = (EditText) rootView.findViewById(R.id.fragment_create_older_et_count);
		totalPriceText = (TextView) rootView.findViewById(R.id.fragment_create_order_tv_total_price);
		rootView.findViewById(R.id.fragment_create_order_tv_back).setOnClickListener(
				new CloseClickListener(this));
		quantityEdit.addTextChangedListener(new QuantityWatcher(this));
		
		// With "###0.00" every total has two decimals and no grouping: for example 3 × 25.5 = 76.5
		// shows as 76.50.
		priceFormat = new DecimalFormat("###0.00");
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		activity.showLoading();
		// The loading indicator goes up before the request, and TicketQueryCallback handles the
		// response.
		ApiClient.fetchTicketProduct(activity.productId, new TicketQueryCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		int num;
		float totalPrice;
		switch (v.getId()) {
		// The checks run in this order: a logged-in account, a loaded product, a nonzero quantity,
		// a non-empty field, then the range. Each failure returns and stays on this screen.
		case R.id.fragment_create_older_btn_commit_older:
			if (AccountManager.getLoginAccount() == null) {
				activity.showMessage(getString(R.string.login_first));
				return;
			}
			
			if (tickets.size() == 0) {
				activity.showMessage(getString(R.string.product_info_err));
				return;
			}
			
			if (activity.quantity == 0) {
				activity.showMessage(getString(R.string.ticket_num_err));
				return;
			}
			
			if (TextUtils.isEmpty(quantityEdit.getText())) {
				activity.showMessage(getString(R.string.ticket_num_err));
				return;
			} else {
				// Text with more digits than the stock value can't be within stock, so it is reset
				// to stock before parsing, which also keeps parseInt away from overlong input. For
				// example, with stock 50 the text "123" becomes "50".
				if (quantityEdit.getText().toString().length() > String
						.valueOf(activity.ticket.stock).length()) {
					quantityEdit.setText(activity.ticket.stock + "");
					return;
				}
				
				int quant = Integer.parseInt(quantityEdit.getText().toString());
				// A zero or negative count with stock left is reset to 1. When stock is 0,
				// bindTickets has already disabled this button.
				if (quant <= 0 && activity.ticket.stock > 0) {
					activity.showMessage(getString(R.string.least_number_can_buy,
							1));
					quantityEdit.setText("1");
					return;
				}
				
				if (quant > activity.ticket.stock) {
					activity.showMessage(getString(R.string.most_order_can_buy,
							activity.ticket.stock));
					quantityEdit.setText(activity.ticket.stock + "");
					return;
				}
				// Only a value that passed every check reaches activity.quantity, which
				// ConfirmOrderFragment submits.
				activity.quantity = quant;
			}
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The confirm fragment is the instance held by the activity, placed in the same
			// container this fragment occupies.
			ft.replace(R.id.activity_payment_container, activity.confirmFragment);
			ft.commitAllowingStateLoss();
			break;
		case R.id.fragment_create_older_btn_reduce:
			// An empty field becomes 1, or 0 when nothing is in stock.
			if (TextUtils.isEmpty(quantityEdit.getText())) {
				if (activity.ticket.stock > 0) {
					quantityEdit.setText(String.valueOf(1));
					activity.quantity = 1;
				} else {
					quantityEdit.setText(String.valueOf(0));
					activity.quantity = 0;
				}
				// The reduce button shows jianshape when the quantity is below 2, and the add case
				// switches it to jiashape once the quantity is above 1.
				reduceButton.setBackgroundResource(R.drawable.jianshape);
			} else {
				num = Integer.valueOf(quantityEdit.getText().toString());

				// Reduce never goes below 1: at 1 or less the field is left alone and
				// activity.quantity just takes its value. For example, 3 becomes 2, and 1 stays 1.
				if (num > 1) {
					quantityEdit.setText("" + (num - 1));
					activity.quantity = num - 1;
				} else {
					activity.quantity = num;
				}
				
				if (activity.quantity < 2) {
					reduceButton.setBackgroundResource(R.drawable.jianshape);
				}
			}
			// unitPrice is a string parsed on each click; quantity 2 at "12.5" gives 25.00.
			totalPrice = activity.quantity * Float.valueOf(activity.ticket.unitPrice);
			totalPriceText.setText("￥" + priceFormat.format(totalPrice));
			break;
		case R.id.fragment_create_older_btn_add:
			if (TextUtils.isEmpty(quantityEdit.getText())) {
				if (activity.ticket.stock > 0) {
					quantityEdit.setText(String.valueOf(1));
					activity.quantity = 1;
				} else {
					quantityEdit.setText(String.valueOf(0));
					activity.quantity = 0;
				}
				reduceButton.setBackgroundResource(R.drawable.jianshape);
			} else {
				num = Integer.valueOf(quantityEdit.getText().toString());
				// Add clamps at stock: with stock 5, 4 becomes 5, and 5 stays 5 and shows the
				// most-order message.
				if (num + 1 <= activity.ticket.stock) {
					quantityEdit.setText("" + (num + 1));
					activity.quantity = num + 1;
				} else {
					activity.quantity = activity.ticket.stock;
					quantityEdit.setText(activity.ticket.stock + "");
					activity.showMessage(getString(R.string.most_order_can_buy,
							activity.ticket.stock));
				}
				
				if (activity.quantity > 1) {
					reduceButton.setBackgroundResource(R.drawable.jiashape);
				}
			}
			totalPrice = activity.quantity * Float.valueOf(activity.ticket.unitPrice);
			totalPriceText.setText("￥" + priceFormat.format(totalPrice));
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty result shows a message and finishes the activity. Otherwise, when stock is 0, all
	 * three buttons are disabled and the quantity is set to 0 before the texts are filled.
	 */
	final void bindTickets(List<Product> newTickets) {
		if (newTickets.size() == 0) {
			activity.showMessage(getString(R.string.no_ticket));
			activity.finish();
			return;
		} else {
			activity.ticket = tickets.get(0);
			
			if (activity.ticket.stock == 0) {
				addButton.setEnabled(false);
				reduceButton.setEnabled(false);
				commitButton.setEnabled(false);
				activity.quantity = 0;
				activity.showMessage(getString(R.string.ticket_sold_over));
			}
			
			TextView titleText = (TextView) rootView.findViewById(R.id.fragment_create_older_tv_title);
			TextView priceText = (TextView) rootView.findViewById(R.id.fragment_create_older_tv_price);
			TextView validDate = (TextView) rootView.findViewById(R.id.fragment_create_older_tv_invalidate);
			if (AppUtils.isNullOrEmpty(activity.ticket.title)) {
				titleText.setText(R.string.no_information);
			} else {
				titleText.setText(activity.ticket.title);
			}
			priceText.setText("￥" + activity.ticket.unitPrice);
			// Unlike ConfirmOrderFragment.bindValidity there is no agenda fallback here, so a
			// ticket without an expiry date shows the no-information text.
			Ticket ticket = new Ticket();
			ticket.hasRow(activity, activity.ticket.ticketId,
					"id");
			if (!AppUtils.isNullOrEmpty(ticket.expireDate)) { // 检查字符串不为空
				String date = AppUtils.formatDateRange(ticket.validFrom,
						ticket.expireDate);
				if (AppUtils.isNullOrEmpty(date)) {
					validDate.setText(R.string.no_information);
				} else {
					validDate.setText(date);
				}
			} else {
				validDate.setText(R.string.no_information);
			}
			
			// Setting the text also fires QuantityWatcher.onTextChanged, which computes the same
			// total.
			quantityEdit.setText(activity.quantity + "");
			float price = activity.quantity * Float.valueOf(activity.ticket.unitPrice);
			totalPriceText.setText("￥" + priceFormat.format(price));
		}
	}
}
