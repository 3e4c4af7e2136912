/*
 * Binds Attendee objects from the base header adapter's list with the same row code as
 * AttendeeRowCursorAdapter.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.quickstart.model.Attendee;

import java.util.ArrayList;

/**
 * Attendee rows from a list; mTypeListing (an Attendee.TYPE_LISTING_ATTENDEE name) IMAGE shows
 * the photos.
 */
public class AttendeeRowHeaderAdapter extends QMHeaderRowArrayAdapter {

	/**
	 * Compared by enum name: any value other than IMAGE, including the default NONE, hides the
	 * photos.
	 */
	public String mTypeListing = Attendee.TYPE_LISTING_ATTENDEE.NONE.name();

	public AttendeeRowHeaderAdapter(Context context, int rowResourceId, int rowHeaderResourceId, ArrayList<?> attendees,
			boolean displayHeader, Class returnClazz, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, attendees, displayHeader, returnClazz, lv);
	}

	@Override
	protected void bindViews(View view, int position) {
		// Each item bound here is cast to Attendee, so the cast fails for any other type.
		AttendeeRowCursorAdapter.bindViews(getContext(), view, (Attendee) qList.get(position),
				Attendee.TYPE_LISTING_ATTENDEE.IMAGE.name().equals(mTypeListing));
	}
}
