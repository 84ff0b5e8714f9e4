/*
 * Maps one row of the table "olderitem" to an order line object and back. toContentValues copies
 * all fourteen public fields into a ContentValues keyed by the COLUMN_ names. fromCursor reads the
 * same fourteen, with the inherited dbId, from the cursor's current row. Every value is stored as
 * held, with no joining or conversion beyond int and String.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class OrderItem extends ExhibitionDao{

	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "olderitem";
	public static final String KEY_PRODUCT = "product";
	public static final String KEY_ID = "id";
	public static final String KEY_PRODUCT_TITLE = "product_title";
	public static final String KEY_ORDER = "order";
	public static final String KEY_DT_CREATED = "dt_created";
	public static final String KEY_DT_UPDATED = "dt_updated";
	public static final String KEY_PARENT = "parent";
	public static final String KEY_QUANTITY = "quantity";
	public static final String KEY_UNIT_PRICE = "unit_price";
	public static final String KEY_CURRENCY = "currency";
	public static final String KEY_TICKET_ID = "ticket_id";
	public static final String KEY_TICKET_URL = "ticket_url";

	public static final String COLUMN_PRODUCT = "product";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PRODUCT_TITLE = "product_title";
	/**
	 * The order link lives in a column named "orderr", so code building queries must use
	 * COLUMN_ORDERR. KEY_ORDER's "order" is not a name in COLUMNS.
	 */
	public static final String COLUMN_ORDERR = "orderr";
	public static final String COLUMN_DT_CREATED = "dt_created";
	public static final String COLUMN_DT_UPDATED = "dt_updated";
	public static final String COLUMN_PARENT = "parent";
	public static final String COLUMN_QUANTITY = "quantity";
	public static final String COLUMN_UNIT_PRICE = "unit_price";
	public static final String COLUMN_CURRENCY = "currency";
	public static final String COLUMN_TICKET_ID = "ticket_id";
	public static final String COLUMN_TICKET_URL = "ticket_url";
	public static final String COLUMN_OBJECTS_TITLE = "objects_title";
	public static final String COLUMN_EVENT_ID = "event_id";

	/**
	 * Holds _ID plus every column that toContentValues writes and fromCursor reads. fromCursor
	 * needs each of them present in the cursor it is given.
	 */
	public static final String[] COLUMNS = new String[] { _ID, COLUMN_PRODUCT,
			COLUMN_ID, COLUMN_PRODUCT_TITLE, COLUMN_ORDERR,
			COLUMN_DT_CREATED, COLUMN_DT_UPDATED, COLUMN_PARENT,
			COLUMN_QUANTITY, COLUMN_UNIT_PRICE, COLUMN_CURRENCY,
			COLUMN_TICKET_ID, COLUMN_TICKET_URL,COLUMN_OBJECTS_TITLE,COLUMN_EVENT_ID };

	
	public int productId;
	public int itemId;
	public String productTitle;
	public int orderId;
	public String createdAt;
	public String updatedAt;
	public String parent;
	public int quantity;
	/**
	 * The price is kept as text, unlike quantity, so it is written and read back exactly as the
	 * string that was set.
	 */
	public String unitPrice;
	public String currency;
	public int ticketId;
	public String ticketUrl;
	public String objectsTitle;
	public int eventId;

	


	public OrderItem() {
		super(TABLE_NAME, COLUMNS);
	}

	@Override
	public ContentValues toContentValues() {
		// dbId is not included, so writes never set the row key from this object. Only the
		// fourteen named columns are written.
		ContentValues values = new ContentValues();
		values.put(COLUMN_PRODUCT, productId);
		values.put(COLUMN_ID, itemId);
		values.put(COLUMN_PRODUCT_TITLE, productTitle);
		values.put(COLUMN_ORDERR, orderId);
		values.put(COLUMN_DT_CREATED, createdAt);
		values.put(COLUMN_DT_UPDATED, updatedAt);
		values.put(COLUMN_PARENT, parent);
		values.put(COLUMN_QUANTITY, quantity);
		values.put(COLUMN_UNIT_PRICE, unitPrice);
		values.put(COLUMN_CURRENCY, currency);
		values.put(COLUMN_TICKET_ID, ticketId);
		values.put(COLUMN_TICKET_URL, ticketUrl);
		values.put(COLUMN_OBJECTS_TITLE, objectsTitle);
		values.put(COLUMN_EVENT_ID, eventId);
		return values;
	}

	@Override
	public void fromCursor(Cursor c) {
		// Each getColumnIndex returns -1 when the cursor lacks that column, so the cursor must
		// have been queried with these columns. The String fields can come back null from a NULL
		// column, while the int fields cannot hold null.
		dbId = c.getLong(c.getColumnIndex(_ID));
		productId = c.getInt(c.getColumnIndex(COLUMN_PRODUCT));
		itemId = c.getInt(c.getColumnIndex(COLUMN_ID));
		productTitle = c.getString(c.getColumnIndex(COLUMN_PRODUCT_TITLE));
		orderId = c.getInt(c.getColumnIndex(COLUMN_ORDERR));
		createdAt = c.getString(c.getColumnIndex(COLUMN_DT_CREATED));
		updatedAt = c.getString(c.getColumnIndex(COLUMN_DT_UPDATED));
		parent = c.getString(c.getColumnIndex(COLUMN_PARENT));
		quantity = c.getInt(c.getColumnIndex(COLUMN_QUANTITY));
		unitPrice = c.getString(c.getColumnIndex(COLUMN_UNIT_PRICE));
		currency = c.getString(c.getColumnIndex(COLUMN_CURRENCY));
		ticketId = c.getInt(c.getColumnIndex(COLUMN_TICKET_ID));
		ticketUrl = c.getString(c.getColumnIndex(COLUMN_TICKET_URL));
		objectsTitle = c.getString(c.getColumnIndex(COLUMN_OBJECTS_TITLE));
		eventId = c.getInt(c.getColumnIndex(COLUMN_EVENT_ID));
	}
}
