/*
 * One listener per row writes each checkbox change into the activity's checkedStates, keyed by the
 * position the listener was made with.
 */
package com.welrazo.comicpi.view.cityview;

import android.widget.CompoundButton;

/**
 * Checkbox of one row of the add-favorites list: records its state under the row's position.
 */
class CollectCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SelectCollectActivity.CollectAddAdapter adapter;
	/**
	 * Fixed when the row is bound; it must equal the row's index for the stored state to match the
	 * row.
	 */
	private final int position;

	CollectCheckListener(SelectCollectActivity.CollectAddAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The adapter was made with the activity as its context.
		((SelectCollectActivity) adapter.getContext()).checkedStates.put(position, isChecked);
	}
}
