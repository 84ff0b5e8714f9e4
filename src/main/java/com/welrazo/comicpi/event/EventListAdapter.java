/*
 * Supplies exhibition rows to a list view. setItems replaces the contents and refreshes the list.
 * getView reuses rows through a ViewHolder stored as the view's tag and fills them with the static
 * bindView, which other code can call with its own holder. bindView picks the logo image, title,
 * date range of the first agenda, location and status for one exhibition.
 */
package com.welrazo.comicpi.event;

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
import com.welrazo.comicpi.data.entity.ImageEntry;
import com.welrazo.comicpi.models.Exhibition;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展览列表适配器
 */

public class EventListAdapter extends BaseAdapter {

    public static final String TAG = EventListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Starts empty and is only cleared and refilled, never replaced, so the list object stays the
     * same.
     */
    private List<Exhibition> items = new ArrayList<>();

    public EventListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Copies the given exhibitions into the adapter's own list; null leaves the adapter empty.
     */
    public void setItems(List<Exhibition> exhibitions) {
        this.items.clear();
        if (exhibitions != null) {
            items.addAll(exhibitions);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEvent(position);
    }

    public Exhibition getEvent(int position) {
        // The position must be in range, or List.get throws.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when setItems reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_list, parent, false);
            holder.logoView = (NetworkImageView) convertView.findViewById(R.id.activity_main_event_list_item_iv_logo);
            holder.addrView = (TextView) convertView.findViewById(R.id.activity_main_event_list_item_tv_addr);
            holder.titleView = (TextView) convertView.findViewById(R.id.activity_main_event_list_item_tv_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.activity_main_event_list_item_tv_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.activity_main_event_list_item_tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(getEvent(position), holder);
        return convertView;
    }

    /**
     * The logo is the entry in images at the same index as the first imageRefs entry whose
     * relation is "logo". For example, refs [cover, logo] pick images.get(1).
     */
    public static void bindView(Exhibition event, ViewHolder holder) {
        ImageEntry logoImage;
        if (event.imageRefs != null) {
            int length = event.imageRefs.size();
            logoImage = null;
            for (int i = 0; i < length; i ++) {
                if (!event.imageRefs.get(i).relation.equals("logo")) {
                    continue;
                }
                logoImage = event.images.get(i);
                break;
            }
        } else {
            logoImage = null;
        }
        // The image is cleared when there is no logo or its URL is empty, so a recycled row does
        // not keep an earlier event's logo.
        if (logoImage != null) {
            String url = logoImage.url;
            if (!AppUtils.isNullOrEmpty(url)) {
                holder.logoView.setImageUrl(url, App.getInstance().getImageLoader(), TAG);
            } else {
                holder.logoView.setImageBitmap(null);
            }
        } else {
            holder.logoView.setImageBitmap(null);
        }

        if (AppUtils.isNullOrEmpty(event.title)) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(event.title);
        }
        // Only the first agenda's start and end go into the date range; with no agendas the time
        // is blank.
        if (event.agendas == null || event.agendas.size() == 0) {
            holder.timeView.setText("");
        } else {
            holder.timeView.setText(AppUtils.formatDateRange(event.agendas.get(0).dtStart, event.agendas.get(0).dtEnd));
        }
        holder.addrView.setText(event.getLocationDisplay());
        // The status background is tinted on every bind, grey for an empty status, as rows are
        // recycled. The cast requires that background to be a GradientDrawable.
        ((GradientDrawable) holder.statusView.getBackground()).setColor(AppUtils.getStatusColor(event.status));
        // An empty status shows the "unknown" text; any other status is mapped to display text by
        // AppUtils.
        if (AppUtils.isNullOrEmpty(event.status)) {
            holder.statusView.setText(R.string.unknown);
        } else {
            holder.statusView.setText(AppUtils.getStatusText(event.status));
        }
    }

    public class ViewHolder {
        public NetworkImageView logoView;
        public TextView addrView;
        public TextView titleView;
        public TextView timeView;
        public TextView statusView;
    }
}
