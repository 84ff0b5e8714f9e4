/*
 * Maps one row of the ticket table to an object and back. toContentValues writes fourteen public
 * fields under the COLUMN_ names. fromCursor reads the same fourteen, plus the inherited dbId,
 * from a cursor's current row, so both methods must stay in step with COLUMNS. Each KEY_ constant
 * here has the same text as its COLUMN_ twin, unlike in Product and OrderItem.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class Ticket extends ExhibitionDao{

	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "ticket";
	public static final String KEY_ID = "id";
	public static final String KEY_EVENT = "event";
	public static final String KEY_CONTENT_TYPE = "content_type";
	public static final String KEY_TITLE = "title";
	public static final String KEY_AGENT = "agent";
	public static final String KEY_PRICE_START = "price_start";
	public static final String KEY_PRICE_END = "price_end";
	public static final String KEY_DT_VALID = "dt_valid";
	public static final String KEY_DT_EXPIRE = "dt_expire";
	public static final String KEY_SEQ = "seq";
	public static final String KEY_IS_MASTER = "is_master";
	public static final String KEY_DT_CREATED = "dt_created";
	public static final String KEY_DT_UPDATED = "dt_updated";
	public static final String KEY_ONSTOCK = "onstock";
	
	
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_EVENT = "event";
	public static final String COLUMN_CONTENT_TYPE = "content_type";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_AGENT = "agent";
	public static final String COLUMN_PRICE_START = "price_start";
	public static final String COLUMN_PRICE_END = "price_end";
	public static final String COLUMN_DT_VALID = "dt_valid";
	public static final String COLUMN_DT_EXPIRE = "dt_expire";
	public static final String COLUMN_SEQ = "seq";
	public static final String COLUMN_IS_MASTER = "is_master";
	public static final String COLUMN_DT_CREATED = "dt_created";
	public static final String COLUMN_DT_UPDATED = "dt_updated";
	public static final String COLUMN_ONSTOCK = "onstock";
	/**
	 * Holds _ID plus the same fourteen data columns that the two methods use.
	 */
	public static final String[] COLUMNS = new String[] { _ID, COLUMN_ID,
			COLUMN_EVENT, COLUMN_CONTENT_TYPE, COLUMN_TITLE, COLUMN_AGENT,
			COLUMN_PRICE_START, COLUMN_PRICE_END, COLUMN_DT_VALID,
			COLUMN_DT_EXPIRE, COLUMN_SEQ, COLUMN_IS_MASTER, COLUMN_DT_CREATED,
			COLUMN_DT_UPDATED,COLUMN_ONSTOCK };

	/**
	 * Stored in the column "id". The inherited dbId is a separate row key, read from _ID.
	 */
	public int ticketId;
	public int eventId;
	public String contentType;
	public String title;
	public String agent;
	/**
	 * priceStart and priceEnd are whole numbers here, while Product and OrderItem keep unit prices
	 * as strings.
	 */
	public int priceStart;
	public int priceEnd;
	/**
	 * Dates are kept as strings and are written and read back unchanged. Nothing here parses or
	 * compares them.
	 */
	public String validFrom;
	public String expireDate;
	public int seq;
	/**
	 * isMaster and onStock are plain ints. This code gives their values no meaning and stores
	 * whatever is set.
	 */
	public int isMaster;
	public String createdAt;
	public String updatedAt;
	public int onStock;
	

	public Ticket() {
		super(TABLE_NAME, COLUMNS);
	}

	@Override
	public ContentValues toContentValues() {
		// dbId is not written, so the row key is never set from this object.
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, ticketId);
		values.put(COLUMN_EVENT, eventId);
		values.put(COLUMN_CONTENT_TYPE, contentType);
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_AGENT, agent);
		values.put(COLUMN_PRICE_START, priceStart);
		values.put(COLUMN_PRICE_END, priceEnd);
		values.put(COLUMN_DT_VALID, validFrom);
		values.put(COLUMN_DT_EXPIRE, expireDate);
		values.put(COLUMN_SEQ, seq);
		values.put(COLUMN_IS_MASTER, isMaster);
		values.put(COLUMN_DT_CREATED, createdAt);
		values.put(COLUMN_DT_UPDATED, updatedAt);
		values.put(COLUMN_ONSTOCK, onStock);
		return values;
	}

	@Override
	public void fromCursor(Cursor c) {
		// Each getColumnIndex gives -1 when the cursor lacks that column, so the cursor must
		// include all of COLUMNS.
		dbId = c.getLong(c.getColumnIndex(_ID));
		ticketId = c.getInt(c.getColumnIndex(COLUMN_ID));
		eventId = c.getInt(c.getColumnIndex(COLUMN_EVENT));
		contentType = c.getString(c.getColumnIndex(COLUMN_CONTENT_TYPE));
		title = c.getString(c.getColumnIndex(COLUMN_TITLE));
		agent = c.getString(c.getColumnIndex(COLUMN_AGENT));
		priceStart = c.getInt(c.getColumnIndex(COLUMN_PRICE_START));
		priceEnd = c.getInt(c.getColumnIndex(COLUMN_PRICE_END));
		validFrom = c.getString(c.getColumnIndex(COLUMN_DT_VALID));
		expireDate = c.getString(c.getColumnIndex(COLUMN_DT_EXPIRE));
		seq = c.getInt(c.getColumnIndex(COLUMN_SEQ));
		isMaster = c.getInt(c.getColumnIndex(COLUMN_IS_MASTER));
		createdAt = c.getString(c.getColumnIndex(COLUMN_DT_CREATED));
		updatedAt = c.getString(c.getColumnIndex(COLUMN_DT_UPDATED));
		onStock = c.getInt(c.getColumnIndex(COLUMN_ONSTOCK));
	}
}
