/*
 * Parses one page of purchased tickets, stores each row as a BoughtTicketEntry, then either
 * follows the page's "next" link or reports success. Each page is handled by its own instance, and
 * the next page's fetch reuses the same callback and start and end times. As a result, onSuccess
 * normally fires once, after the last page, with that page's text. An empty, unparseable or
 * result-less page ends the chain early and reports success.
 */
package com.welrazo.comicpi.network;

import android.content.Context;

import com.welrazo.comicpi.data.entity.BoughtTicketEntry;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderPurchaseResultParser implements Runnable {

    final OrderPurchaseResponseListener parent;
    private final String response;
    private final ApiClient.ResponseCallback callback;
    private final User userModel;
    private final Context context;
    private final long startTime;
    private final long endTime;

    OrderPurchaseResultParser(OrderPurchaseResponseListener parentListener, String response, ApiClient.ResponseCallback callback, User userModel, Context context, long startTime, long endTime) {
        this.parent = parentListener;
        this.response = response;
        this.callback = callback;
        this.userModel = userModel;
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        // A null or empty body still counts as success: the text is passed on unchanged and
        // nothing is stored.
        if (AppUtils.isNullOrEmpty(response)) {
            if (callback != null) {
                callback.onSuccess(response);
            }
            return;
        }

        JSONObject jsonObject = null;

        try {
            // Malformed JSON prints a stack trace and is still reported through onSuccess, not
            // onError, so the caller receives the raw text.
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback!= null) {
                callback.onSuccess(response);
            }
            return;
        }

        JSONArray results = jsonObject.optJSONArray("results");
        // A missing or empty results array ends paging here, even if the page also holds a next
        // link.
        if (results == null || results.length() == 0) {
            if (callback != null) {
                callback.onSuccess(response);
            }
            return;
        }


        for (int i = 0; i < results.length(); i++) {
            JSONObject tempObj = results.optJSONObject(i);
            // Entries that are not JSON objects are skipped, and the rest of the page is still
            // stored.
            if (tempObj == null) continue; // go to the next item

            BoughtTicketEntry ticketEntry = new BoughtTicketEntry();
            // userModel must be non-null once results has entries. Each row is tagged with this
            // user's id, so the same ticket row saved for two users stays separate.
            ticketEntry.userId = userModel.userId;

            // The opt getters fill in defaults for missing keys: 0 for ints, "" for strings and
            // false for booleans. A row without "quantity" is therefore stored with quantity 0.
            ticketEntry.rowId = tempObj.optInt("id");
            ticketEntry.orderItem = tempObj.optInt("order_item");
            ticketEntry.order = tempObj.optInt("order");
            ticketEntry.product = tempObj.optInt("product");
            ticketEntry.productTitle = tempObj.optString("product_title");
            ticketEntry.unitPrice = tempObj.optString("unit_price");
            ticketEntry.currency = tempObj.optString("currency");
            ticketEntry.quantity = tempObj.optInt("quantity");
            ticketEntry.category = tempObj.optString("category");
            ticketEntry.contentType = tempObj.optString("content_type");
            ticketEntry.dtCreated = tempObj.optString("dt_created");
            ticketEntry.parent = tempObj.optInt("parent");
            // Booleans are stored as integers, for example true becomes 1 and a missing or false
            // value becomes 0.
            ticketEntry.isDirectlyPurchased = tempObj.optBoolean("is_directly_purchased") ? 1 : 0;
            ticketEntry.entitlement = tempObj.optString("entitlement");
            ticketEntry.ref = tempObj.optInt("ref");
            ticketEntry.isDeleted = tempObj.optBoolean("is_deleted") ? 1 : 0;
            ticketEntry.dtUpdated = tempObj.optString("dt_updated");

            // The status is set only when a detail object exists; otherwise the entry keeps its
            // default.
            JSONObject detailObj = tempObj.optJSONObject("detail");
            if (detailObj != null) {
                ticketEntry.ticketStatus = detailObj.optString("status");
            }

            JSONObject objectsObject = tempObj.optJSONObject("objects");
            if (objectsObject != null) {
                ticketEntry.dtExpire = objectsObject.optString("dt_expire");
                ticketEntry.ticketId = objectsObject.optInt("id");
                ticketEntry.eventId = objectsObject.optInt("event");
                ticketEntry.ticketTitle = objectsObject.optString("title");
                ticketEntry.dtValid = objectsObject.optString("dt_valid");

                // Only the first image's url is kept. With three images, the url at index 0 is
                // stored and the others are ignored.
                JSONArray imageArray = objectsObject.optJSONArray("image");
                if (imageArray != null && imageArray.length() != 0) {
                    JSONObject imageObj = imageArray.optJSONObject(0);
                    if (imageObj != null) {
                        ticketEntry.imageUrl = imageObj.optString("url");
                    }
                }
            }// end if

            // find and update or insert new
            ticketEntry.replaceMatching(context,
                    new String[]{"id",
                            "user_id",
                            "entitlement"},
                    new String[]{String.valueOf(ticketEntry.rowId),
                            String.valueOf(userModel.userId),
                            ticketEntry.entitlement});


        } // end for loop

        // check for next
        String next = jsonObject.optString("next");
        // The rows from this page have already been written by replaceMatching, matched on id,
        // user_id and entitlement. A non-empty next URL starts the fetch for the following page
        // with the same window and callback, then returns without calling onSuccess.
        if (!AppUtils.isNullOrEmpty(next)) {
            ApiClient.fetchPurchasedTicketsByDate(context, next, startTime, endTime, callback);
            return;
        }
        if (callback != null) {
            // Only the last page's text reaches onSuccess; the text of earlier pages is never
            // passed on.
            callback.onSuccess(response);
        }

    }
}
