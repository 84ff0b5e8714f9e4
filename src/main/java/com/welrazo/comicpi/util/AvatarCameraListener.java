/*
 * Handles the camera choice of the avatar dialog: it closes the dialog and starts an image-capture
 * activity whose result returns to the calling activity.
 */
package com.welrazo.comicpi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.welrazo.comicpi.MainActivity;

import java.io.File;

class AvatarCameraListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private final Activity activity;

	AvatarCameraListener(AlertDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		// Only when external storage is mounted is the camera told to write its picture to tmp.jpg
		// at the storage root; otherwise no output location is set.
		if (ImageFileUtil.isExternalStorageMounted()) {
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg"));
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// The request code identifies this result in the activity's onActivityResult.
		activity.startActivityForResult(i, MainActivity.REQUEST_CODE_CAPTURE_IMAGE);
	}
}
