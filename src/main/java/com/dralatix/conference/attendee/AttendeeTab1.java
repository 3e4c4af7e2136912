/*
 * Lists attendees in a tab using the messaging row layout. It chooses the sort order from the
 * component's SortBy argument and closes the query cursor in onDestroy.
 */
package com.dralatix.conference.attendee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter1;
import com.dralatix.quickstart.model.Attendee;

public class AttendeeTab1 extends ParentActivity {

	private AttendeeRowCursorAdapter1 mAttendeeAdapter;
	private Cursor mCursor;
	private String mTabArgument;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		mTabArgument = getIntent().getExtras().getString("componentArgument");
		setupActivity();
		bindListViewContents(R.layout.attendees_row_with_messaging);
		findViewById(R.id.headerBarLayout).setVisibility(View.GONE);
	}

	@Override
	protected void bindListViewContents(int resource) {
		String sort = qComponent.getArgument("SortBy");
		// SortBy "First" orders by firstname then lastname, and "Last" by lastname then firstname.
		// Any other value leaves the empty string, which is passed on as the sort. SortBy must be
		// non-null, since equals is called on it.
		String sortBy = "";
		if(sort.equals("First")){
			sortBy = "firstname, lastname";
		} else
			if(sort.equals("Last")){
				sortBy = "lastname, firstname";
			}

		mCursor = Attendee.getAttendeesListSortBy(sortBy);
		super.showCursorCount(mCursor, "Attendee");
		mAttendeeAdapter = new AttendeeRowCursorAdapter1(this, mCursor, resource, false, true);
		mListView.setOnItemClickListener(onListClick);
		setListAdapter(mAttendeeAdapter, "No Attendees Found");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed after the superclass teardown; it exists only if
		// bindListViewContents ran.
		mCursor.close();
	}
}
