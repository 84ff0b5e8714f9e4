/*
 * Lists the logged-in user's bought tickets, one row per group of entries that share a parent. On
 * activity creation and on every startLoading it asks the server for purchases between the user's
 * stored sync time and the present. The stored time sits in a Timestamp row matched on user_id and
 * type_name "timestamp". The request callback is given this fragment, the user id and that present
 * time; saveSyncRecord and loadTicketsFromDb are package-visible for it. Rows read from the local
 * "bought_ticket" table become the flat tickets list, which TicketGroupAdapter regroups, and
 * tapping a row opens BoughtTicketListActivity with that row's whole group.
 */
package com.welrazo.comicpi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.data.entity.BoughtTicketEntry;
import com.welrazo.comicpi.data.entity.Timestamp;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BoughtTicketFragment extends BaseEventFragment implements AdapterView.OnItemClickListener {

    private static final String LISTVIEW_TAG = "bought_listview";
    private static final String TAG = BoughtTicketFragment.class.getSimpleName();
    private TicketGroupAdapter adapter;
    /**
     * Flat list the adapter regroups on each refresh; it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<BoughtTicketEntry> tickets = new ArrayList<>();
    /**
     * Id of the account whose tickets were last loaded; startLoading compares it with the current
     * login to detect an account switch.
     */
    private int lastUserId;
    private ListView ticketListView;
    /**
     * Set in onAttach; the cast throws ClassCastException if the host activity is not a
     * MainActivity.
     */
    MainActivity mainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tickets_list, null);
        ticketListView = (ListView) v.findViewById(R.id.fragment_ticket_list_view);
        ticketListView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Recorded before the first load so that a later startLoading can tell whether the account
        // has changed.
        lastUserId = AccountManager.getLoginAccount().userId;
        ticketListView.setTag(LISTVIEW_TAG);
        ticketListView.setFooterDividersEnabled(false);
        loadTicketsFromServer();
    }

    @Override
    protected boolean startLoading() {
        int currentUserId = AccountManager.getLoginAccount().userId;
        // On an account change the previous user's tickets are cleared and the list is redrawn
        // empty before the new request, so they do not stay visible while it runs.
        if (lastUserId != currentUserId) {
            tickets.clear();
            refreshAdapter();
            lastUserId = currentUserId;
        }
        loadTicketsFromServer();
        return super.startLoading();
    }

    private void loadTicketsFromServer() {
        mainActivity.showProgress();
        int userId = AccountManager.getLoginAccount().userId;
        Timestamp timestamp = new Timestamp();
        String[] matchFields = new String[]{"user_id", "type_name"};
        String[] matchValues = new String[]{String.valueOf(userId), "timestamp"};
        // Matches the same user_id and type_name pair that saveSyncRecord writes, so the range
        // starts at the time last stored for this user.
        timestamp.hasRowMatching(mainActivity, matchFields, matchValues);

        // Captured once and used both as the range end and as the value given to the callback, so
        // a record stored from it leaves no gap before the next range.
        long now = System.currentTimeMillis();
        long lastSyncTime = timestamp != null ? timestamp.timeStamp : 0;

        ApiClient.fetchPurchasedTicketsByDate(mainActivity, "", lastSyncTime, now, new BoughtTicketRequestCallback(this, userId, now));
    }

    final void saveSyncRecord(int userId, long time) {
        Timestamp timestamp = new Timestamp();
        timestamp.userId = userId;
        timestamp.timeStamp = time;
        timestamp.typeName = "timestamp";
        String[] matchFields = new String[]{"user_id", "type_name"};
        String[] matchValues = new String[]{String.valueOf(userId), "timestamp"};
        // Keyed on the same two fields that loadTicketsFromServer reads, so the stored time is the
        // one the next request starts from.
        timestamp.replaceMatching(mainActivity, matchFields, matchValues);
    }

    final void loadTicketsFromDb() {
        int userId = AccountManager.getLoginAccount().userId;

        // Only the current user's rows are read; the adapter merges only adjacent entries with
        // equal parent, so the rows are expected to arrive ordered by parent.
        List<BoughtTicketEntry> items = ExhibitionDao.queryList(mainActivity, "bought_ticket", BoughtTicketEntry.class, BoughtTicketEntry
                .PROJECTION, "user_id=?", new String[]{String.valueOf(userId)}, null, null, "parent", null);
        // On a null or empty result only a toast is shown, and the tickets already listed stay as
        // they are.
        if (items != null && items.size() > 0) {
            tickets.clear();
            tickets.addAll(items);
            refreshAdapter();
        } else {
            Toast.makeText(mainActivity, R.string.no_bought_ticket, Toast.LENGTH_SHORT).show();
        }

    }

    private void refreshAdapter() {
        // Created lazily on the first refresh, which needs ticketListView from onCreateView.
        if (adapter == null) {
            adapter = new TicketGroupAdapter();
            ticketListView.setAdapter(adapter);
        }
        adapter.setTickets(tickets);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole group, not the tapped entry alone, is serialized into the intent; ArrayList is
        // Serializable, so each entry must be too.
        ArrayList<BoughtTicketEntry> group = adapter.getGroup(position);
        Intent intent = new Intent(mainActivity, BoughtTicketListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BoughtTicketListActivity.EXTRA_ALL_TICKET, group);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected boolean goBack() {
        return false;
    }

    private class TicketGroupAdapter extends BaseAdapter {

        /**
         * Each inner list holds the adjacent entries that share one parent; each is one list row.
         */
        private ArrayList<ArrayList<BoughtTicketEntry>> groups = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getGroup(position);
        }

        public void setTickets(ArrayList<BoughtTicketEntry> tickets) {

            groups.clear();

            // An empty or null input still notifies, so the list redraws blank instead of keeping
            // the old groups.
            if (tickets == null || tickets.size() == 0) {
                notifyDataSetChanged();
                return;
            }

            // Grouping starts from the first entry's parent; for example, parents [3,3,5,5,5,3]
            // become the groups [3,3], [5,5,5] and [3], so a parent that repeats out of order
            // forms a separate row.
            int parent               = tickets.get(0).parent;

            ArrayList<BoughtTicketEntry> ticketList = new ArrayList<>();
            int                          size       = tickets.size();

            for (int i = 0; i < size; i++) {
                BoughtTicketEntry item = tickets.get(i);
                // Null entries are skipped without closing the current group.
                if (item != null) {
                    if (item.parent == parent) {
                        ticketList.add(item);
                    } else {
                        groups.add(ticketList);
                        parent = item.parent;
                        ticketList = new ArrayList<>();
                        ticketList.add(item);
                    }
                    // No later parent change closes the last group, so it is added when the loop
                    // reaches the final index.
                    if (i == size - 1) {
                        groups.add(ticketList);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        public ArrayList<BoughtTicketEntry> getGroup(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mainActivity).inflate(R.layout.item_list_ticket, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.logoView = (NetworkImageView) convertView.findViewById(R.id.fragment_ticket_list_item_iv_logo);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.ticket_item_name);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.ticket_item_count);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.ticket_item_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // setTickets only adds a group after putting an entry in it, so get(0) has an element;
            // the row shows that first entry with the group's size as the count.
            BoughtTicketEntry model = getGroup(position).get(0);
            if (model != null) {
                if (!AppUtils.isNullOrEmpty(model.imageUrl)) {
                    // The image is requested at 160 by 160 with this fragment's TAG as the request
                    // tag.
                    viewHolder.logoView.setImageUrl(model.imageUrl, App.getInstance().getImageLoader(), 160, 160, TAG);
                } else {
                    viewHolder.logoView.setImageResource(android.R.drawable.ic_menu_camera);
                }
                viewHolder.nameView.setText(model.productTitle);
                viewHolder.countView.setText(String.valueOf(getGroup(position).size()));
                // The unit price is shown as stored, after a "￥" prefix.
                viewHolder.priceView.setText("￥" + model.unitPrice);
            }
            return convertView;
        }

        private class ViewHolder {
            NetworkImageView logoView;
            TextView         nameView;
            TextView         countView;
            TextView         priceView;
        }
    }

}
