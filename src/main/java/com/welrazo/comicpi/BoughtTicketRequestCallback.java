/*
 * Handles the result of a bought-ticket request made for one user at one sync time. On success,
 * the work moves to the main thread in a BoughtTicketSyncedTask. On failure, the fragment falls
 * back to the tickets already stored locally.
 */
package com.welrazo.comicpi;

import android.widget.Toast;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

class BoughtTicketRequestCallback implements ApiClient.ResponseCallback {
	final BoughtTicketFragment outerFragment;

	private final int userId;
	private final long syncTime;

	BoughtTicketRequestCallback(BoughtTicketFragment boughtTicketFragment, int userId, long syncTime) {
		outerFragment = boughtTicketFragment;
		this.userId = userId;
		this.syncTime = syncTime;
	}

	@Override
	public void onSuccess(String response) {
		// The response body is not passed on: only this callback, the user id and the sync time
		// reach the task.
		App.getInstance().runOnMainThread(new BoughtTicketSyncedTask(this, userId, syncTime));
	}

	@Override
	public void onError(String error) {
		// Cached tickets are reloaded before the error toast is shown and the progress is hidden.
		outerFragment.loadTicketsFromDb();
		Toast.makeText(outerFragment.activity, ErrorParser.getErrorMessage(outerFragment.activity, error),
				Toast.LENGTH_SHORT).show();
		outerFragment.activity.hideProgress();
	}
}
