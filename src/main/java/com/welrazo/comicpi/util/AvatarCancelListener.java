/*
 * Closes the avatar dialog it was built with and does nothing else.
 */
package com.welrazo.comicpi.util;

import android.app.AlertDialog;
import android.view.View;

class AvatarCancelListener implements View.OnClickListener {

	private final AlertDialog dialog;

	AvatarCancelListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
