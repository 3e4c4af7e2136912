package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.model.Event;

/**
 * Event rows over a cursor of Events; the cursor requeries on change and rows are clickable.
 */
public class EventRowCursorAdapter extends ParentRowCursorAdapter {

	public EventRowCursorAdapter(Context context, Cursor c, int layout) {
		super(context, c, layout, true, true);
	}

	/**
	 * The event's _id. The event lists join MySchedules, whose _id comes later in the row, and the
	 * cursor's own lookup by name takes the last column of that name.
	 */
	@Override
	public long getItemId(int position) {
		Cursor cursor = getCursor();
		return cursor != null && cursor.moveToPosition(position) ? new Event(cursor).getId() : 0;
	}
}
