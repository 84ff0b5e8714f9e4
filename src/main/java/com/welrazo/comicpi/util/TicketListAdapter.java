/*
 * Turns a ticket list into rows of the platform's two-line item layout, with the title on the
 * first line and the price on the second, for an AdapterView.
 */
package com.welrazo.comicpi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrazo.comicpi.data.entity.Ticket;

import java.util.Collections;
import java.util.List;

/**
 * An event's tickets, one row each: the title, and the price as "start元" or "start~end元". Row
 * positions are the list's indexes, which the item click listeners rely on. A null list shows no
 * rows.
 */
public class TicketListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Ticket> tickets;

	public TicketListAdapter(Context context, List<Ticket> tickets) {
		this.context = context;
		// Null becomes an empty list, so getCount and getView need no null checks; any other list
		// is kept as passed, not copied.
		this.tickets = tickets != null ? tickets : Collections.<Ticket>emptyList();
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
		// The id is the position itself, so it follows the list order rather than the ticket.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// Example: priceStart 80 and priceEnd 120 show "80~120元", while 80 and 80 show "80元". Both
		// text views are set on every call, so recycled rows keep no old text.
		Ticket ticket = tickets.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(ticket.title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText((ticket.priceStart == ticket.priceEnd
				? String.valueOf(ticket.priceStart) : ticket.priceStart + "~" + ticket.priceEnd) + "元");
		return convertView;
	}
}
