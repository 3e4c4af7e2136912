package com.dralatix.conference.databaseInfo.adpater;

import android.content.Context;
import android.database.Cursor;

/**
 * Event database rows over a cursor of DatabaseInfo; the cursor requeries on change and rows are
 * clickable.
 */
public class DatabaseInfoRowCursorAdapter extends ParentRowCursorAdapter {

	public DatabaseInfoRowCursorAdapter(Context context, Cursor c, int layout) {
		super(context, c, layout, true, true);
	}
}
