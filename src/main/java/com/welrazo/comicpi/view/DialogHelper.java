/*
 * Shows a one-button dialog with the given title and text, inflated from
 * dialog_favorite_city_limit. Tapping confirm dismisses it, and it also stays cancelable with
 * Back.
 */
package com.welrazo.comicpi.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrazo.comicpi.R;

public class DialogHelper {

	public static void show(Activity activity, String title, String content) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_common_style);
		LayoutInflater inflate = LayoutInflater.from(activity);
		View dialogView = inflate.inflate(
				R.layout.dialog_favorite_city_limit, null);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
		TextView tvContent = (TextView) dialogView.findViewById(R.id.dialog_content);
		TextView tvConfirm = (TextView) dialogView.findViewById(R.id.dialog_confirm);
		tvTitle.setText(title);
		tvContent.setText(content);
		tvConfirm.setOnClickListener(new DialogDismissListener(dialog));
		dialog.setContentView(dialogView);

		// 基本信息填完
		double windowWidth = activity.getResources().getDisplayMetrics().widthPixels * 0.8;
		// The window gets 80% of the screen width, so a 1080 px wide display gives 864 px; the int
		// cast drops any fraction.
		Window mDialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = mDialogWindow.getAttributes();
		params.width = (int) windowWidth;
		mDialogWindow.setAttributes(params);
		dialog.setCancelable(true);
		// Skipped while the activity is finishing, so no dialog window is attached to an activity
		// that is going away.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
}
