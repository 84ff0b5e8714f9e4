/*
 * Maps one row of the product table to an object and back. toContentValues writes the eleven
 * public fields under the COLUMN_ names. fromCursor reads the same eleven, plus the inherited
 * dbId, from the cursor's current row, so the two methods and COLUMNS must name the same columns.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class Product extends ExhibitionDao{
	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "product";
	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_ENABLED = "enabled";
	public static final String KEY_UNIT_PRICE = "unit_price";
	public static final String KEY_CURRENCY = "currency";
	public static final String KEY_CONTENT_TYPE = "content_type";
	public static final String KEY_LIMIT = "limit";
	public static final String KEY_DT_RELEASE = "dt_release";
	public static final String KEY_DT_EXPIRE = "dt_expire";
	public static final String KEY_STOCK = "stock";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_ENABLED = "enabled";
	public static final String COLUMN_UNIT_PRICE = "unit_price";
	public static final String COLUMN_CURRENCY = "currency";
	public static final String COLUMN_CONTENT_TYPE = "content_type";
	/**
	 * The stored column is "limiit", not KEY_LIMIT's "limit", so queries and schema code must use
	 * this constant for the column.
	 */
	public static final String COLUMN_LIMIT = "limiit";
	public static final String COLUMN_DT_RELEASE = "dt_release";
	public static final String COLUMN_DT_EXPIRE = "dt_expire";
	public static final String COLUMN_TICKET_ID = "ticket_id";
	public static final String COLUMN_STOCK = "stock";

	/**
	 * Includes COLUMN_TICKET_ID, which has no KEY_ counterpart, so the KEY_ names do not cover
	 * every column here.
	 */
	public static final String[] COLUMNS = new String[] { _ID, COLUMN_ID,
			COLUMN_TITLE, COLUMN_ENABLED, COLUMN_UNIT_PRICE, COLUMN_CURRENCY,
			COLUMN_CONTENT_TYPE, COLUMN_LIMIT, COLUMN_DT_RELEASE,
			COLUMN_DT_EXPIRE,COLUMN_TICKET_ID,COLUMN_STOCK };

	public int id;
	public String title;
	public int enabled;
	/**
	 * A new Product writes "0" as its price if unitPrice is never set. fromCursor overwrites this
	 * default, with null if the stored column is NULL.
	 */
	public String unitPrice="0";
	public String currency;
	public String contentType;
	public int limit;
	public String releaseDate;
	public String expireDate;
	public int ticketId;
	public int stock;
	
	public Product() {
		super(TABLE_NAME, COLUMNS);
	}

	@Override
	public ContentValues toContentValues() {
		// dbId is left out, so a write never sets the row key. All other fields are written as
		// held.
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, id);
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_ENABLED, enabled);
		values.put(COLUMN_UNIT_PRICE, unitPrice);
		values.put(COLUMN_CURRENCY, currency);
		values.put(COLUMN_CONTENT_TYPE, contentType);
		values.put(COLUMN_LIMIT, limit);
		values.put(COLUMN_DT_RELEASE, releaseDate);
		values.put(COLUMN_DT_EXPIRE, expireDate);
		values.put(COLUMN_TICKET_ID, ticketId);
		values.put(COLUMN_STOCK, stock);
		return values;
	}

	@Override
	public void fromCursor(Cursor c) {
		// getColumnIndex returns -1 for a column the cursor does not have, so the cursor must hold
		// every name in COLUMNS.
		dbId = c.getLong(c.getColumnIndex(_ID));
		id = c.getInt(c.getColumnIndex(COLUMN_ID));
		title = c.getString(c.getColumnIndex(COLUMN_TITLE));
		enabled = c.getInt(c.getColumnIndex(COLUMN_ENABLED));
		unitPrice = c.getString(c.getColumnIndex(COLUMN_UNIT_PRICE));
		currency = c.getString(c.getColumnIndex(COLUMN_CURRENCY));
		contentType = c.getString(c.getColumnIndex(COLUMN_CONTENT_TYPE));
		limit = c.getInt(c.getColumnIndex(COLUMN_LIMIT));
		releaseDate = c.getString(c.getColumnIndex(COLUMN_DT_RELEASE));
		expireDate = c.getString(c.getColumnIndex(COLUMN_DT_EXPIRE));
		ticketId = c.getInt(c.getColumnIndex(COLUMN_TICKET_ID));
		stock = c.getInt(c.getColumnIndex(COLUMN_STOCK));
	}
}
