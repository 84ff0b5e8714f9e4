/*
 * Shows the logged-in user's orders in one list, with one tab for unpaid orders and one for paid
 * orders. showPayed selects the tab. Each request goes through ApiClient.fetchOrders with an
 * OrderRequestCallback built for that tab, and updateList pushes the current tab's list into
 * OrderListAdapter. The payedPending and unpayedPending flags mark that a further page may be
 * fetched, and loadPendingPage uses them. startLoading empties both lists and reloads, and it
 * drops pending pages when the logged-in user id has changed.
 */
package com.welrazo.comicpi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.entity.Order;
import com.welrazo.comicpi.data.entity.OrderItem;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.view.CustomNetworkImageView;
import com.welrazo.comicpi.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseEventFragment {
	public static final String TAG = OrderListFragment.class.getSimpleName();
	/**
	 * Request code that onActivityResult checks for a returned order deletion.
	 */
	static final int REQUEST_DELETE_ORDER = 0;
	private static final String LIST_VIEW_TAG = "order_listview";
	private ListView listView;
	/**
	 * URL of the next paid page, which loadPendingPage requests while payedPending is set.
	 * unpayedNextUrl plays the same role for the unpaid tab.
	 */
	String payedNextUrl;
	String unpayedNextUrl;
	List<Order> payedOrders = new ArrayList<Order>();
	List<Order> unpayedOrders = new ArrayList<Order>();
	/**
	 * loadPendingPage clears these flags before it requests a page, and resetPending clears both
	 * of them.
	 */
	boolean payedPending = false;
	boolean unpayedPending = false;
	/**
	 * false selects the unpaid tab and true the paid tab. The choice picks both the list shown and
	 * the next URL used.
	 */
	boolean showPayed = false;
	RadioButton payedRadio;
	RadioButton unpayedRadio;
	private RadioGroup radioGroup;
	private OrderListAdapter adapter;
	LoadingFooterView loadingFooter;
	/**
	 * User id at the last load, which startLoading compares with the current login to detect a
	 * change of account.
	 */
	int lastUserId;

	MainActivity mainActivity;

	@Override
	protected boolean goBack() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast fails unless the host activity is a MainActivity.
		mainActivity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_order_list, container,
				false);
		listView = (ListView) view.findViewById(R.id.fragment_order_list_lv_ords);
		listView.setTag(LIST_VIEW_TAG);
		loadingFooter = new LoadingFooterView(mainActivity);
		// The footer is added before any adapter is set, and loadPendingPage resets it before each
		// further-page request.
		listView.addFooterView(loadingFooter);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(new OrderListScrollListener(this));
		unpayedRadio = (RadioButton) view.findViewById(R.id.fragment_order_list_rbtn_unpayed);
		payedRadio = (RadioButton) view.findViewById(R.id.fragment_order_list_rbtn_payed);
		radioGroup = (RadioGroup) view.findViewById(R.id.fragment_order_list_rg);
		radioGroup.setOnCheckedChangeListener(new OrderTabCheckedListener(this,view));
		return view;
	}

	/**
	 * Does nothing when no page is pending for the current tab, e.g. showPayed false with
	 * unpayedPending false. Clearing the flag first keeps a second call from sending the same
	 * request again.
	 */
	final void loadPendingPage() {
		if (showPayed) {
			if (payedPending) {
				payedPending = false;
				loadingFooter.reset();
				requestOrders(payedNextUrl, true);
			}
		} else {
			if (unpayedPending) {
				unpayedPending = false;
				loadingFooter.reset();
				requestOrders(unpayedNextUrl, false);
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Records whose orders are being loaded, so that startLoading can notice a later account
		// switch.
		lastUserId = AccountManager.getLoginAccount().userId;
		mainActivity.showProgress();
		// The first load always asks for unpaid orders, which matches the initial false value of
		// showPayed.
		requestOrders("", false);
	}

	@Override
	protected boolean startLoading() {
		mainActivity.showProgress();
		// Both lists are emptied before the request, so orders from an earlier load are not left
		// on screen.
		refreshAdapter(showPayed);
		int currentUserId = AccountManager.getLoginAccount().userId;
		if (lastUserId != currentUserId) {
			lastUserId = currentUserId;
			// After an account switch, the previous user's pending pages are dropped, so
			// loadPendingPage cannot fetch them.
			resetPending();
		}

		requestOrders("", showPayed);

		return super.startLoading();
	}

	/**
	 * Clears both lists in place. If the adapter already exists, it then shows the now-empty list
	 * for the given tab.
	 */
	final void refreshAdapter(boolean showPayed) {
		if (payedOrders != null) {
			payedOrders.clear();
		}
		if (unpayedOrders != null) {
			unpayedOrders.clear();
		}
		if (adapter != null) {
			adapter.setOrders(showPayed ? payedOrders : unpayedOrders,
					showPayed);
		}
	}

	private void resetPending() {
		payedPending = false;
		unpayedPending = false;

	}

	/**
	 * The payed flag goes both into the request and into OrderRequestCallback.
	 */
	final void requestOrders(String next, boolean payed) {
		ApiClient.fetchOrders(next, payed, new OrderRequestCallback(this, payed));
	}

	/**
	 * Creates the adapter on first use, then shows the current tab's list. An empty list also
	 * brings up that tab's no-orders toast.
	 */
	final void updateList() {
		if (adapter == null) {
			adapter = new OrderListAdapter();
			listView.setAdapter(adapter);
		}
		if (!showPayed) {
			adapter.setOrders(unpayedOrders, showPayed);
			if (unpayedOrders.size() == 0) {
				Toast.makeText(mainActivity, R.string.no_order_unfinished,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			adapter.setOrders(payedOrders, showPayed);
			if (payedOrders.size() == 0) {
				Toast.makeText(mainActivity, R.string.no_order_finished,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_DELETE_ORDER:
			// data.hasExtra is reached only for RESULT_OK. The deleted id is removed only from
			// unpayedOrders, by keeping every other order, e.g. id 7 with orders 5, 7, 9 leaves 5
			// and 9.
			if (resultCode == Activity.RESULT_OK && data.hasExtra("delete_order_id")) {
				int id = data.getIntExtra("delete_order_id", 0);
				List<Order> remainingOrders = new ArrayList<Order>();
				for (Order order: unpayedOrders) {
					if (id == order.orderId) {
					} else {
						remainingOrders.add(order);
					}
				}
				// The field now points to a new list. Because the adapter works on a copy,
				// updateList must run for the removal to show.
				unpayedOrders = remainingOrders;
				updateList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds its own copy of the orders it was given, so changes to the fragment's lists appear
	 * only after setOrders is called again.
	 */
	class OrderListAdapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return getOrder(position);
		}

		private List<Order> orders = new ArrayList<Order>();
		boolean payed = false;
		final OrderListFragment outerFragment = OrderListFragment.this;

		private OrderListAdapter() {
		}

		/**
		 * Replaces the copy. A null list leaves the adapter empty.
		 */
		public void setOrders(List<Order> datas, boolean isPayed) {
			orders.clear();
			payed = isPayed;
			if (datas != null) {
				orders.addAll(datas);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		public Order getOrder(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int pos) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			OrderViewHolder holder = null;
			// A fresh row is inflated and its views looked up once, while a recycled row takes its
			// holder back from the tag.
			if (convertView == null) {
				holder = new OrderViewHolder();
				convertView = LayoutInflater
						.from(mainActivity)
						.inflate(R.layout.item_pay_order_list, parent, false);
				holder.logoView = (CustomNetworkImageView) convertView
						.findViewById(R.id.order_list_iv_logo);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.order_list_status);
				holder.ticketNameView = (TextView) convertView
						.findViewById(R.id.order_list_ticket_name);
				holder.totalView = (TextView) convertView
						.findViewById(R.id.order_list_ticket_total);
				holder.countView = (TextView) convertView
						.findViewById(R.id.order_list_ticket_count);
				holder.shouldPayView = (TextView) convertView
						.findViewById(R.id.order_list_should_pay);
				holder.payView = (TextView) convertView
						.findViewById(R.id.order_list_pay);
				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}
			if (payed) {
				holder.payView.setText(R.string.check_for_finished);
			} else {
				holder.payView.setText(R.string.pay_for_unfinished);
			}

			// Only an order's first item id fills the row. Integer.valueOf throws
			// NumberFormatException if that id is not a decimal integer. With no ids, hasRow is
			// skipped and the row shows whatever a new OrderItem holds.
			String[] ids = getOrder(position).itemIds;
			OrderItem item = new OrderItem();
			if (ids != null && ids.length != 0) {
				item.hasRow(mainActivity, Integer.valueOf(ids[0]), "id");
			}

			if (item.quantity != 0) {
				holder.countView.setText(getString(R.string.order_quantity,
						item.quantity));
			} else {
				holder.countView.setText("");
			}

			if (!AppUtils.isNullOrEmpty(item.unitPrice)) {
				holder.totalView.setText(getString(
						R.string.order_unit_price, item.unitPrice));
			} else {
				holder.totalView.setText(R.string.unknown);
			}
			if (!AppUtils.isNullOrEmpty(item.ticketUrl)) {
				holder.logoView.setImageUrl(item.ticketUrl, App.getInstance()
						.getImageLoader(), 160, 160, TAG);
			} else {
				holder.logoView.setImageResource(android.R.drawable.ic_menu_camera);
			}

			if (!AppUtils.isNullOrEmpty(item.productTitle)) {
				holder.ticketNameView.setText(item.productTitle);
			} else {
				holder.ticketNameView.setText("");
			}
			if (AppUtils.isNullOrEmpty(getOrder(position).subtotal)) {
				holder.shouldPayView.setText(R.string.unknown);
			} else {
				// The subtotal is prefixed with the yuan sign, e.g. "12.50" becomes "￥12.50".
				holder.shouldPayView.setText("￥"
						+ getOrder(position).subtotal);
			}
			// equals is called on status, so status must not be null here. Any value not listed
			// shows the unknown-status label.
			if (getOrder(position).status.equals("succeeded")) {
				holder.statusView.setText(R.string.finished_pay);
			} else if (getOrder(position).status.equals("waiting-for-payment")) {
				holder.statusView.setText(R.string.wait_for_shipments);
			} else if (getOrder(position).status.equals("waiting-for-delivery")) {
				holder.statusView.setText(R.string.wait_for_delivery);
			} else if (getOrder(position).status.equals("failed")) {
				holder.statusView.setText(R.string.pay_failed);
			} else if (getOrder(position).status.equals("canceled")) {
				holder.statusView.setText(R.string.pay_canceled);
			} else {
				holder.statusView.setText(R.string.unkown_status);
			}
			// Each bind attaches a new listener that carries this row's position.
			holder.payView.setOnClickListener(new OrderItemClickListener(this,position));

			return convertView;
		}

		public class OrderViewHolder {
			public CustomNetworkImageView logoView;
			public TextView statusView;
			public TextView ticketNameView;
			public TextView totalView;
			public TextView countView;
			public TextView shouldPayView;
			public TextView payView;
		}

	}

}
