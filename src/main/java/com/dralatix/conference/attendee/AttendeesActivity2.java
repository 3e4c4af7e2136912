/*
 * Lists attendees with the messaging row layout. Its bindListViewContents override queries
 * attendees in the component's SortBy order and sets an AttendeeRowCursorAdapter2 directly on the
 * list view.
 */
package com.dralatix.conference.attendee;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter2;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;

public class AttendeesActivity2 extends ParentActivity {
	private AttendeeRowCursorAdapter2 mAttendeeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		setRowContentView(R.layout.attendees_row_with_messaging);
	}

	@Override
	protected void bindListViewContents(int resource) {
		String sort = qComponent.getArgument("SortBy");

		// "First" and "Last" choose the name order; any other value queries with an empty sort
		// string. SortBy must be non-null.
		if(sort.equals("First")){
			mCursor = Attendee.getAttendeesListSortBy("firstname, lastname");
		} else
			if(sort.equals("Last")){
				mCursor = Attendee.getAttendeesListSortBy("lastname, firstname");
			} else {
				mCursor = Attendee.getAttendeesListSortBy("");
			}
		// Managing the cursor ties its deactivation and closing to the activity lifecycle, so no
		// onDestroy override closes it here.
		startManagingCursor(mCursor);
		super.showCursorCount(mCursor, "Attendee");
		// Whether messaging is enabled decides the adapter's last flag, passed as
		// shouldShowButton.
		boolean shouldShowButton = Message.isComponentEnabled();
		mAttendeeAdapter = new AttendeeRowCursorAdapter2(this, mCursor, resource, true, QMActivity.hasDetailsComponent("AttendeeDetails"), shouldShowButton);
		mListView.setOnItemClickListener(onListClick);
		mListView.setAdapter(mAttendeeAdapter);
	}
}
