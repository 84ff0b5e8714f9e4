/*
 * Sets favoriteMode from the checked id and flips the tab underlines, the two panes and the add
 * and edit buttons to match. Any id other than radio_collect counts as all cities.
 */
package com.welrazo.comicpi.view.cityview;

import android.view.View;
import android.widget.RadioGroup;

import com.welrazo.comicpi.R;

/**
 * Tabs "all cities" / "favorite cities": switches the mode and the panes, as initViews does.
 */
class FilterModeListener implements RadioGroup.OnCheckedChangeListener {
	final SelectCityActivity activity;

	FilterModeListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		boolean collect = checkedId == R.id.radio_collect;
		activity.favoriteMode = collect;
		// Underlines and buttons use INVISIBLE so they keep their space; the panes use GONE so
		// that only one of them takes room.
		activity.findViewById(R.id.left_bottom_line).setVisibility(collect ? View.INVISIBLE : View.VISIBLE);
		activity.findViewById(R.id.right_bottom_line).setVisibility(collect ? View.VISIBLE : View.INVISIBLE);
		activity.allCitiesLayout.setVisibility(collect ? View.GONE : View.VISIBLE);
		activity.collectLayout.setVisibility(collect ? View.VISIBLE : View.GONE);
		activity.addButton.setVisibility(collect ? View.VISIBLE : View.INVISIBLE);
		activity.editButton.setVisibility(collect ? View.VISIBLE : View.INVISIBLE);
	}
}
