/*
 * Opens the QR code screen for a tapped bought ticket. It passes both the tapped position and the
 * whole ticket list, so that screen can page through every ticket.
 */
package com.welrazo.comicpi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class BoughtTicketItemClickListener implements AdapterView.OnItemClickListener {
	final BoughtTicketListActivity outerActivity;

	BoughtTicketItemClickListener(BoughtTicketListActivity boughtTicketListActivity) {
		outerActivity = boughtTicketListActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no tickets loaded, a tap does nothing, so the QR screen never receives a null or
		// empty list.
		if (outerActivity.tickets == null || outerActivity.tickets.size() == 0) {
			return;
		}

		Intent intent = new Intent(outerActivity, BoughtTicketQRCodeActivity.class);
		Bundle extra = new Bundle();
		extra.putInt("position", position);
		// The whole list is sent as one Serializable extra, and the position extra picks the entry
		// to show first.
		extra.putSerializable("ticket_list", outerActivity.tickets);

		intent.putExtras(extra);
		outerActivity.startActivity(intent);
	}
}
