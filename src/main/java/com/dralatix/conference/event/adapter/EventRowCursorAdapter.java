package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Event rows over a cursor of Events; the cursor requeries on change and rows are clickable.
 */
public class EventRowCursorAdapter extends ParentRowCursorAdapter {

	public EventRowCursorAdapter(Context context, Cursor c, int layout) {
		super(context, c, layout, true, true);
	}
}
