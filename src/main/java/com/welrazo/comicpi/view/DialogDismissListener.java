/*
 * Click listener that dismisses the dialog it was built with; DialogHelper attaches it to the
 * confirm button.
 */
package com.welrazo.comicpi.view;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	private final Dialog dialog;

	DialogDismissListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		dialog.dismiss();
	}
}
