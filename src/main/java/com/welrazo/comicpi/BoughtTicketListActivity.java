/*
 * Shows one group of bought tickets, taken from the "all_ticket" intent extra, with one row per
 * ticket. Each row holds the ticket's 1-based position, title, unit price, status label and
 * validity range. The status strings VALID, EXPIRED, REFUND and MELTED, matched in any case,
 * choose the row's background colour and label. When the extra is missing or empty the layout is
 * shown with no adapter or listeners attached.
 */
package com.welrazo.comicpi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.comicpi.data.entity.BoughtTicketEntry;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;

public class BoughtTicketListActivity extends ProgressActivity {
    private ListView listView;
    private TicketListAdapter adapter;
    /**
     * Key under which BoughtTicketFragment puts the serialized group.
     */
    public static final String                          EXTRA_ALL_TICKET = "all_ticket";
    private TextView backView;
    /**
     * Package-visible; the item click listener below is constructed with this activity.
     */
    ArrayList<BoughtTicketEntry>                        tickets          = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener = new BoughtTicketItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_parent_bought_ticket);
        ArrayList<BoughtTicketEntry> ticketList = (ArrayList<BoughtTicketEntry>) getIntent().getSerializableExtra(EXTRA_ALL_TICKET);
        // Returning here leaves the back view without a click listener and the list without an
        // adapter.
        if (ticketList == null || ticketList.size() == 0) {
            return;
        }
        // Copies the elements into this activity's list; the adapter then holds that same list
        // object.
        this.tickets.addAll(ticketList);
        backView = (TextView) findViewById(R.id.activity_qrcode_tv_back);
        backView.setOnClickListener(new CloseClickListener(this));
        listView = (ListView) findViewById(R.id.bought_ticket_list);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new TicketListAdapter(this, tickets);
        listView.setAdapter(adapter);
    }

    private class TicketListAdapter extends BaseAdapter {
        private ArrayList<BoughtTicketEntry> tickets = new ArrayList<>();
        private Context context;

        public TicketListAdapter(Context context, ArrayList<BoughtTicketEntry> tickets) {
            this.context = context;
            // Keeps the caller's list object instead of copying it, so the adapter and the
            // activity share one list.
            this.tickets = tickets;
        }

        @Override
        public int getCount() {
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bought_ticket, parent, false);
                viewHolder.serialView = (TextView) convertView.findViewById(R.id.txt_squence_id);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_ticket_title);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.txt_ticket_status);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.txt_ticket_price);
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.txt_valid_date);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BoughtTicketEntry model = tickets.get(position);
            if (model != null) {

                // The serial shown is 1-based: position 0 shows "1".
                viewHolder.serialView.setText(String.valueOf(position + 1));
                viewHolder.titleView.setText(model.productTitle);
                viewHolder.priceView.setText(getString(R.string.ticket_unit_price, model.unitPrice));
                // Only these four values change the row's background and status label; any other
                // value, or an empty one, leaves both as they were on a reused view.
                if (!AppUtils.isNullOrEmpty(model.ticketStatus)) {
                    // VALID hides the status label and uses blue, while the other three show a
                    // label on grey.
                    if ("VALID".equalsIgnoreCase(model.ticketStatus)) {
                        viewHolder.statusView.setVisibility(View.GONE);
                        convertView.setBackgroundColor(getResources().getColor(R.color.text_blue_color));
                    } else if ("EXPIRED".equalsIgnoreCase(model.ticketStatus)) {
                        convertView.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.statusView.setText(getString(R.string.ticket_valid_expire));
                    } else if ("REFUND".equalsIgnoreCase(model.ticketStatus)) {
                        convertView.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.statusView.setText(getString(R.string.ticket_valid_refund));
                    } else if ("MELTED".equalsIgnoreCase(model.ticketStatus)) {
                        convertView.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.statusView.setText(getString(R.string.ticket_valid_verification));
                    }
                }
                // The range is built only when dtExpire is present; an empty formatted result
                // shows the no_information text inside the same validity string.
                if (!AppUtils.isNullOrEmpty(model.dtExpire)) {
                    String date = AppUtils.formatDateRange(model.dtValid, model.dtExpire);
                    if (AppUtils.isNullOrEmpty(date)) {
                        viewHolder.dateView.setText(getString(R.string.ticket_valid_date, getString(R.string.no_information)));
                    } else {
                        viewHolder.dateView.setText(getString(R.string.ticket_valid_date, date));
                    }
                } else {
                    // Cleared so that a reused row does not keep the previous ticket's dates.
                    viewHolder.dateView.setText("");
                }
            }
            return convertView;
        }


        public class ViewHolder {
            public TextView serialView;
            public TextView titleView;
            public TextView statusView;
            public TextView priceView;
            public TextView dateView;
        }
    }
}
