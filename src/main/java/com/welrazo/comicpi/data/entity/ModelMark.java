/*
 * Maps one row of the model_mark table to a Java object and back. toContentValues turns the public
 * fields into column values for a write, and fromCursor fills them, with the inherited dbId, from
 * the cursor's current row.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class ModelMark extends ExhibitionDao{


	public static final String TABLE_NAME = "model_mark";
	
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_MODEL_ID = "model_id";
	public static final String COLUMN_MODEL_NAME = "model_name";
	public static final String COLUMN_MARK_STATUS = "mark_status";
	
	/**
	 * Starts with the inherited _ID so a cursor built with these columns holds everything
	 * fromCursor reads.
	 */
	public static final String[] COLUMNS = new String[] {_ID, COLUMN_USER_ID, COLUMN_MODEL_ID, COLUMN_MODEL_NAME, COLUMN_MARK_STATUS};

	 
	private static final long serialVersionUID = 1L;
	/**
	 * id
	 */
	public int userId;
	public int modelId;
	public String modelName;
	public int markStatus;
	
	
	public ModelMark() {
		super(TABLE_NAME, COLUMNS);
	}

	@Override
	public ContentValues toContentValues() {
		// dbId is never put here, so an insert or update never sets the row key from this object.
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_MODEL_ID, modelId);
		values.put(COLUMN_MODEL_NAME, modelName);
		values.put(COLUMN_MARK_STATUS, markStatus);
		
		return values;
	}

	@Override
	public void fromCursor(Cursor c) {
		dbId = c.getLong(c.getColumnIndex(_ID));
		userId = c.getInt(c.getColumnIndex(COLUMN_USER_ID));
		modelId = c.getInt(c.getColumnIndex(COLUMN_MODEL_ID));
		modelName = c.getString(c.getColumnIndex(COLUMN_MODEL_NAME));
		markStatus = c.getInt(c.getColumnIndex(COLUMN_MARK_STATUS));
	}

}
