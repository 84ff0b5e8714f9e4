/*
 * OrderDetailActivity shows one Order passed as a serializable intent extra. The title and
 * quantity come from an OrderItem looked up by the order's first item id. The price, order number,
 * creation date and a status text mapped from the status string come from the order itself.
 */
package com.welrazo.comicpi;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.welrazo.comicpi.data.entity.Order;
import com.welrazo.comicpi.data.entity.OrderItem;
import com.welrazo.comicpi.util.AppUtils;

public class OrderDetailActivity extends ProgressActivity {

    Order order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because populateViews reads order.itemIds before any null
        // check.
        order = (Order) this.getIntent().getSerializableExtra("com.welrazo.comicpi.intent.extra.ORDERBEAN");
        populateViews();
    }

    private void populateViews() {
        setContentView(R.layout.fragment_order_detail);
        TextView tvTitle = (TextView) findViewById(R.id.fragment_order_detail_tv_title);
        TextView tvQuantity = (TextView) findViewById(R.id.fragment_order_detail_tv_quantity);
        TextView tvPrice = (TextView) findViewById(R.id.fragment_order_detail_tv_total_price);
        TextView tvOrderNo = (TextView) findViewById(R.id.fragment_order_detail_tv_order_serial);
        TextView tvDate = (TextView) findViewById(R.id.fragment_order_detail_tv_dt_order_created);
        TextView tvStatus = (TextView) findViewById(R.id.fragment_order_detail_tv_order_status);

        // Only the first item id is used, and it must parse as an integer. With no ids, the item
        // keeps its default fields for the title and quantity.
        String itemIds[] = order.itemIds;
        OrderItem item = new OrderItem();
        if (itemIds != null && itemIds.length != 0) {
            item.hasRow(this, Integer.valueOf(itemIds[0]).intValue(), "id");
        }
        tvTitle.setText(item.productTitle);
        tvQuantity.setText(item.quantity + "");
        tvPrice.setText(getString(R.string.order_unit_price, order.subtotal));

        tvOrderNo.setText(order.orderNo);
        String orderDate = order.createdAt;
        if (!AppUtils.isNullOrEmpty(orderDate)) {
            // The stored UTC-style string with a literal T and Z is reformatted to "yyyy-MM-dd
            // HH:mm", which drops the seconds.
            tvDate.setText(AppUtils.convertDateFormat(orderDate, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm"));
        } else {
            tvDate.setText(R.string.no_information);
        }

        // Status strings are matched exactly and case-sensitively. An unlisted status shows the
        // unknown text, and a null or empty status shows no information.
        if (order != null && !TextUtils.isEmpty(order.status)) {
            if (order.status.equals("succeeded")) {
                tvStatus.setText(R.string.finished_pay);
            } else if (order.status.equals("waiting-for-payment")) {
                tvStatus.setText(R.string.wait_for_shipments);
            } else if (order.status.equals("waiting-for-delivery")) {
                tvStatus.setText(R.string.wait_for_delivery);
            } else if (order.status.equals("failed")) {
                tvStatus.setText(R.string.pay_failed);
            } else if (order.status.equals("canceled")) {
                tvStatus.setText(R.string.pay_canceled);
            } else {
                tvStatus.setText(R.string.unkown_status);
            }
        } else {
            tvStatus.setText(R.string.no_information);
        }
        findViewById(R.id.fragment_order_detail_tv_back).setOnClickListener(new BackClickListener(this));

    }

}
