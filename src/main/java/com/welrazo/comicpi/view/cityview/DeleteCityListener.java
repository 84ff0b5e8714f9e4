/*
 * Removes the row at its bound position from the adapter's list and asks the list to redraw.
 */
package com.welrazo.comicpi.view.cityview;

import android.view.View;

/**
 * Delete mark of a favorite row in edit mode: drops the row from the adapter's own list; the
 * favorites themselves change only on confirm.
 */
class DeleteCityListener implements View.OnClickListener {
	final SelectCityActivity.CollectAdapter adapter;
	private final int position;

	DeleteCityListener(SelectCityActivity.CollectAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Removal shifts later rows down by one, so the position must match the list as it is now.
		adapter.items.remove(position);
		adapter.notifyDataSetChanged();
	}
}
