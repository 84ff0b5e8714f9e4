/*
 * Runs on App's backHandler after a successful payment and asks the server for the tickets bought
 * since the last stored sync. It loads the logged-in user's Timestamp row, matched on user_id and
 * type_name "timestamp", and passes its timeStamp and the current time to
 * fetchPurchasedTicketsByDate with a null callback.
 */
package com.welrazo.comicpi.pay;

import com.welrazo.comicpi.data.entity.Timestamp;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.network.ApiClient;

class PayReportRunnable implements Runnable {
	final ConfirmOrderFragment confirmFragment;
	
	PayReportRunnable(ConfirmOrderFragment fragment) {
		this.confirmFragment = fragment;
	}
	
	@Override
	public void run() {
		// This needs a logged-in account, which the create screen checks before it commits.
		int userId = AccountManager.getLoginAccount().userId;
		Timestamp current = new Timestamp();
		current.hasRowMatching(confirmFragment.activity,  
				new String[] {
					"user_id", "type_name"
				}, new String[] {
					String.valueOf(userId), "timestamp"
				});
		long now = System.currentTimeMillis();
		// The span runs from the stored sync time up to now.
		long lastSyncTime = current != null ? current.timeStamp : 0;
		ApiClient.fetchPurchasedTicketsByDate(confirmFragment.activity, "",
				lastSyncTime, now, null);
	}
}
