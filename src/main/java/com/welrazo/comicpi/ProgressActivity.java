/*
 * Base activity with one progress dialog that is built on first use and cannot be cancelled,
 * shared by showProgress and hideProgress. It also calls into a library in onResume and onPause.
 */
package com.welrazo.comicpi;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.umeng.a.f;

public class ProgressActivity extends FragmentActivity {

	private Dialog progressDialog;

	@Override
	protected void onResume() {
		super.onResume();
		f.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		f.a(this);
	}

	public void showProgress() {

		if (progressDialog == null) {
			progressDialog = new Dialog(this,
					android.R.style.Theme_Holo_Dialog_NoActionBar);
			progressDialog.setContentView(R.layout.activity_progress_dialog);
			progressDialog.setCancelable(false);
		}

		// The dialog is still built while the activity is finishing, but show() is skipped.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
