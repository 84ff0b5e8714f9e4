package com.welrazo.comicpi;

class RetryBoughtTicketTask implements Runnable {
	final BoughtTicketRequestCallback outerCallback;

	private final int position;
	private final long id;

	RetryBoughtTicketTask(BoughtTicketRequestCallback requestCallback, int position, long id) {
		outerCallback = requestCallback;

		this.position = position;
		this.id = id;
	}

	@Override
	public void run() {
		// Runs on the main thread after a successful request: it reloads tickets, hides progress,
		// then records the sync for this position and id.
		outerCallback.outerFragment.loadTicketsFromDb();
		outerCallback.outerFragment.activity.hideProgress();
		outerCallback.outerFragment.saveSyncRecord(position, id);
	}
}
