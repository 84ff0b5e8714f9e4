/*
 * Computes how far the server clock runs ahead of the device and saves that gap in milliseconds
 * under the "server_time" preference. It reads X-Time as a date-time, then an optional fraction
 * after the first dot.
 */
package com.welrazo.comicpi.network;

import com.welrazo.comicpi.app.App;

import org.joda.time.DateTime;
import org.json.JSONObject;

class ServerTimeSyncRunnable implements Runnable {

    final ServerTimeResponseListener parent;
    private final JSONObject response;

    ServerTimeSyncRunnable(ServerTimeResponseListener parentListener, JSONObject response) {
        this.parent = parentListener;
        this.response = response;
    }


    @Override
    public void run() {
        if (response != null) {
            // Local time is sampled before parsing, so the parsing time is not counted in the gap.
            long localTime = System.currentTimeMillis();
            String[] splitted = response.optString("X-Time").split("\\.");

            // The space is replaced with T so Joda can parse the text as ISO. Text without a zone
            // is read in the device's default zone.
            DateTime serverTime = new DateTime(splitted[0].replace(" ", "T"));
            long milliSeconds = 0L;
            long serverTimeMillis = serverTime.getMillis();
            try {
                // Only the first three fraction digits are used, so ".123456" adds 123 ms and ".5"
                // 500 ms; no fraction adds none. If they are not numeric, the offset uses 0.
                if (splitted.length > 1) {
                    milliSeconds = Long.parseLong((splitted[1] + "00").substring(0, 3));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Example: if the server's whole seconds give 1000 ms, the fraction adds 500 and local
            // time is 1200, the gap is 300. A positive gap means the server is ahead.
            long localServerTimeGap = serverTimeMillis + milliSeconds - localTime;

            App.getInstance().putLongPref("server_time", localServerTimeGap);
        }

    }
}
