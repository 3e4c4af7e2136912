/*
 * Attendee cursor adapter that binds the base row and then shows or hides a per-row message
 * button.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;

/**
 * Attendee rows with a message button, shown when showMessageButton is set and the attendee
 * accepts messages.
 */
public class AttendeeRowCursorAdapter2 extends AttendeeRowCursorAdapter {

	private boolean mShowMessageButton;

	public AttendeeRowCursorAdapter2(Context context, Cursor c, int layout, boolean autoRequery, boolean allowListItemClick, boolean showMessageButton) {
		// Photos are always off in this adapter, since false is passed as showImage.
		super(context, c, layout, autoRequery, allowListItemClick, false);
		mShowMessageButton = showMessageButton;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		// A second Attendee wraps the same cursor row to read AllowMessage.
		Attendee attendee = new Attendee(cursor);
		View button = view.findViewById(R.id.attendeeDetailsButtonSendMessage);
		if (mShowMessageButton && attendee.getBoolean(Attendee.AllowMessage)) {
			button.setVisibility(View.VISIBLE);
			ActivityUtility.setMessageButtonOnClickListener(context, button, attendee);
		} else {
			// The button is hidden on every bind because list rows are recycled and could still
			// show the button from an earlier attendee.
			button.setVisibility(View.GONE);
		}
	}
}
