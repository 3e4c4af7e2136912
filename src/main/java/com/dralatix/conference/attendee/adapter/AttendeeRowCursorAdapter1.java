package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.model.Message;

/**
 * Attendee rows with the message button whenever messaging is a component of the app.
 */
public class AttendeeRowCursorAdapter1 extends AttendeeRowCursorAdapter2 {

	public AttendeeRowCursorAdapter1(Context context, Cursor c, int layout, boolean autoRequery, boolean allowListItemClick) {
		// Decided once, when the adapter is made. Rows do not follow later changes.
		super(context, c, layout, autoRequery, allowListItemClick, Message.isComponentEnabled());
	}
}
