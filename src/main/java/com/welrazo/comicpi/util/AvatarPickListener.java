/*
 * Handles the gallery choice of the avatar dialog: it closes the dialog and asks for a pick from
 * external image media, with the result returned to the activity under the pick request code.
 */
package com.welrazo.comicpi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.welrazo.comicpi.MainActivity;

class AvatarPickListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private final Activity activity;

	AvatarPickListener(AlertDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		// The request code identifies the gallery result in the activity's onActivityResult.
		activity.startActivityForResult(i, MainActivity.REQUEST_CODE_PICK_IMAGE);
	}
}
