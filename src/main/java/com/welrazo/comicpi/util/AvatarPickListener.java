package com.welrazo.comicpi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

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

		// 202 identifies the gallery result in the activity's onActivityResult.
		activity.startActivityForResult(i, 202);
	}
}
