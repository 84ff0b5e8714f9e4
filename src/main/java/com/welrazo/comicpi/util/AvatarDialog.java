/*
 * Shows a bottom-anchored dialog offering camera, gallery and cancel. Each text view gets a
 * listener holding the same dialog, so any choice dismisses it.
 */
package com.welrazo.comicpi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.welrazo.comicpi.MainActivity;
import com.welrazo.comicpi.R;

public class AvatarDialog {

	public static void showAvatarDialog(Activity activity) {
		// Returns early for an activity that is finishing, so no dialog is attached to it.
		if (activity.isFinishing()) {
			return;
		}

		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// show() comes first because AlertDialog sets up its own content when first shown;
		// setContentView and setLayout done earlier would be replaced by that setup.
		dialog.show();

		final Window window = dialog.getWindow();
		window.setContentView(R.layout.lyt_dialog_avater);

		window.setGravity(Gravity.BOTTOM);// 从底部弹出
		window.setWindowAnimations(R.style.my_dialog_style);
		window.setLayout(MainActivity.screenWidth,
				LayoutParams.WRAP_CONTENT);

		TextView tvCamera = (TextView) window.findViewById(R.id.tvcamera);
		tvCamera.setOnClickListener(new AvatarCameraListener(dialog, activity));

		TextView tvPick = (TextView) window.findViewById(R.id.tvmedia);
		tvPick.setOnClickListener(new AvatarPickListener(dialog, activity));

		TextView tvCancel = (TextView) window.findViewById(R.id.tvcancel);
		tvCancel.setOnClickListener(new AvatarCancelListener(dialog));
	}

}
