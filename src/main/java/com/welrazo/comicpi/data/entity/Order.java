/*
 * Maps one row of the table named "older" to an order object and back. toContentValues copies each
 * public field into a ContentValues keyed by the COLUMN_ names, and fromCursor reads them back
 * from the cursor's current row, so both methods must stay in step with COLUMNS. Only itemIds is
 * not stored as-is. It is flattened to a single "#"-joined string on write and split again on
 * read.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.util.AppUtils;

public class Order extends ExhibitionDao{
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_DT_CREATED = "dt_created";
	public static final String COLUMN_DT_UPDATED = "dt_updated";
	public static final String COLUMN_SUBTOTAL = "subtotal";
	public static final String COLUMN_CUSTOMER = "customer";
	public static final String COLUMN_ORDER_NO = "order_no";
	public static final String COLUMN_CURRENCY = "currency";
	public static final String COLUMN_ITEM_IDS = "item_ids";
	public static final String COLUMN_USER_ID = "user_id";
	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "older";
	public static final String KEY_ID = "id";
	public static final String KEY_STATUS = "status";
	public static final String KEY_DT_CREATED = "dt_created";
	public static final String KEY_DT_UPDATED = "dt_updated";
	public static final String KEY_SUBTOTAL = "subtotal";
	public static final String KEY_CUSTOMER = "customer";
	public static final String KEY_ORDER_NO = "order_no";
	public static final String KEY_CURRENCY = "currency";

	public static final String[] COLUMNS = new String[] { _ID, COLUMN_ID,
			COLUMN_STATUS, COLUMN_DT_CREATED, COLUMN_DT_UPDATED,
			COLUMN_SUBTOTAL, COLUMN_CUSTOMER, COLUMN_ORDER_NO,
			COLUMN_CURRENCY, COLUMN_ITEM_IDS,
			COLUMN_USER_ID };

	
	public int orderId;
	public String status;
	public String createdAt;
	public String updatedAt;
	public String subtotal;
	public int customer;
	public String orderNo;
	public String currency;
	/**
	 * Held in memory as an array but stored as one text column, joined in toContentValues and
	 * split in fromCursor.
	 */
	public String[] itemIds;
	public int userId;
	
	

	public Order() {
		super(TABLE_NAME, COLUMNS);
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, orderId);
		values.put(COLUMN_STATUS, status);
		values.put(COLUMN_DT_CREATED, createdAt);
		values.put(COLUMN_DT_UPDATED, updatedAt);
		values.put(COLUMN_SUBTOTAL, subtotal);
		values.put(COLUMN_CUSTOMER, customer);
		values.put(COLUMN_ORDER_NO, orderNo);
		values.put(COLUMN_CURRENCY, currency);
		values.put(COLUMN_USER_ID, userId);
		// item ids are stored joined with "#"
		StringBuilder itemIdsBuilder = new StringBuilder();
		// The null check sits in the loop test, so a null array gives an empty string.
		// {"3","7","12"} becomes "3#7#12", with no "#" after the last id. A null element is
		// appended as the text "null".
		for (int i = 0; itemIds != null && i < itemIds.length; i++) {
			itemIdsBuilder.append("" + itemIds[i]);
			if (i != (itemIds.length - 1)) {
				itemIdsBuilder.append("#");
			}
		}
		values.put(COLUMN_ITEM_IDS, itemIdsBuilder.toString());

		return values;
	}

	@Override
	public void fromCursor(Cursor c) {
		// getColumnIndex returns -1 for a column the query did not select, so the cursor must have
		// been opened with the columns COLUMNS lists.
		dbId = c.getLong(c.getColumnIndex(_ID));
		orderId = c.getInt(c.getColumnIndex(COLUMN_ID));
		status= c.getString(c.getColumnIndex(COLUMN_STATUS));
		createdAt = c.getString(c.getColumnIndex(COLUMN_DT_CREATED));
		updatedAt = c.getString(c.getColumnIndex(COLUMN_DT_UPDATED));
		subtotal = c.getString(c.getColumnIndex(COLUMN_SUBTOTAL));
		customer = c.getInt(c.getColumnIndex(COLUMN_CUSTOMER));
		orderNo = c.getString(c.getColumnIndex(COLUMN_ORDER_NO));
		currency = c.getString(c.getColumnIndex(COLUMN_CURRENCY));
		userId = c.getInt(c.getColumnIndex(COLUMN_USER_ID));
		String joinedItemIds = c.getString(c.getColumnIndex(COLUMN_ITEM_IDS));
		// For "3#7#12", split gives {"3","7","12"}. An empty or absent value leaves itemIds as it
		// was, which is null on a fresh Order. An id that itself contains "#" would come back as
		// two ids.
		if (!AppUtils.isNullOrEmpty(joinedItemIds)) {
			itemIds = joinedItemIds.split("#");
		}
	}
}
