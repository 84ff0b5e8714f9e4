/*
 * Runnable that completes a bought-ticket sync on the fragment reached through the callback's
 * outerFragment, using the user id and sync time fixed when it was built.
 */
package com.welrazo.comicpi;

class BoughtTicketSyncedTask implements Runnable {
	final BoughtTicketRequestCallback outerCallback;

	private final int userId;
	private final long syncTime;

	/**
	 * Both values are fixed here and are only read later in run.
	 */
	BoughtTicketSyncedTask(BoughtTicketRequestCallback requestCallback, int userId, long syncTime) {
		outerCallback = requestCallback;

		this.userId = userId;
		this.syncTime = syncTime;
	}

	@Override
	public void run() {
		// Runs on the main thread after a successful request: it reloads tickets, hides progress,
		// then records the sync time for this user.
		outerCallback.outerFragment.loadTicketsFromDb();
		outerCallback.outerFragment.activity.hideProgress();
		outerCallback.outerFragment.saveSyncRecord(userId, syncTime);
	}
}
