/*
 * Handles a tap on a ticket row of the current event. A ticket whose onStock is 0 only shows a
 * fixed toast, and any other value starts payment with that ticket's id.
 */
package com.welrazo.comicpi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class TicketItemClickListener implements AdapterView.OnItemClickListener {
    final FavoriteFragment fragment;
    TicketItemClickListener(FavoriteFragment owner) {
        super();
        fragment = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row position is used directly as the index into the current event's ticket list.
        if (fragment.currentEvent.tickets.get(position).onStock == 0) {
            Toast.makeText(fragment.activity, "该门票暂不能购买", Toast.LENGTH_SHORT).show();
        } else {
            fragment.startPayment(fragment.currentEvent.tickets.get(position).ticketId);
        }
    }
}
