/*
 * Shows a list of EventItem objects as rows inflated from the item_favorite layout. setItems
 * replaces the adapter's own list and asks the list view to redraw. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, loads the row image from the network or shows a
 * fallback drawable, fills the four text fields, and tints the status background by status.
 */
package com.welrazo.comicpi.event2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. setItems copies entries into it, so later changes to the
     * caller's list do not show until setItems is called again.
     */
    private List<EventItem> items = new ArrayList<EventItem>();
    private LayoutInflater inflater;
    public final static String TAG = EventAdapter.class.getSimpleName();

    public EventAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Passing null leaves the adapter empty rather than failing.
     */
    public void setItems(final List<EventItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so it is not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        // A row is inflated only when there is no recycled view. Its holder is stored in the tag,
        // so findViewById runs once per row and not on every bind.
        if(view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_favorite, null);
            holder.avatarView = (NetworkImageView) view.findViewById(R.id.favorite_event_icon);
            holder.addressView = (TextView) view.findViewById(R.id.favorite_event_address);
            holder.statusView = (TextView) view.findViewById(R.id.favorite_event_status);
            holder.nameView = (TextView) view.findViewById(R.id.favorite_event_name);
            holder.dateView = (TextView) view.findViewById(R.id.favorite_event_date);
            view.setTag(holder);
        } else {
            // convertView is the same object as view here, so this reads the holder saved when the
            // row was first built.
            holder = (ViewHolder)convertView.getTag();
        }
        String url = items.get(position).getImageUrl();
        // The else branch sets the fallback image, which replaces any image left from the row's
        // previous use.
        if (!AppUtils.isNullOrEmpty(url)) {
            // The image is requested at 160 by 160 through the app's shared image loader, tagged
            // with this class name.
            holder.avatarView.setImageUrl(url,App.getInstance().getImageLoader(),160, 160,TAG);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_normal1);
        }
        holder.addressView.setText(items.get(position).getAddress());
        holder.statusView.setText(items.get(position).getStatus());
        holder.nameView.setText(items.get(position).getName());
        holder.dateView.setText(items.get(position).getDate());

        // Recoloring runs only for a non-empty status. The cast needs the status view's background
        // to be a GradientDrawable.
        if(!AppUtils.isNullOrEmpty(items.get(position).getStatus())) {
            ((GradientDrawable) holder.statusView.getBackground()).setColor(AppUtils.getStatusColor(items.get(position).getStatus()));
        }

        return view;
    }

    public class ViewHolder {
        public NetworkImageView avatarView;
        public TextView addressView;
        public TextView statusView;
        public TextView nameView;
        public TextView dateView;
    }
}
