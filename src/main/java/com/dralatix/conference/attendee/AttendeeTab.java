/*
 * Lists attendees inside a tab. The intent's componentArgument extra is passed unchanged as the
 * sort expression for the attendee query, and the resulting cursor feeds an
 * AttendeeRowCursorAdapter built with the attendees_row layout. The activity owns that cursor and
 * closes it in onDestroy.
 */
package com.dralatix.conference.attendee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.quickstart.model.Attendee;

public class AttendeeTab extends ParentActivity {

	private AttendeeRowCursorAdapter mAttendeeAdapter;
	private Cursor mCursor;
	private String mArgument;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		mArgument = getIntent().getExtras().getString("componentArgument");
		setupActivity();
		bindListViewContents(R.layout.attendees_row);
		// The header view is looked up only after the list is bound, then hidden on this tab.
		ViewGroup headerView = (ViewGroup)findViewById(R.id.contentsHeaderView);
		headerView.setVisibility(View.GONE);
	}

	@Override
	protected void bindListViewContents(int resource) {
		mCursor = Attendee.getAttendeesListSortBy(mArgument);
		super.showCursorCount(mCursor, "Attendee");
		mAttendeeAdapter = new AttendeeRowCursorAdapter(this, mCursor, resource, mListView, hasDetailsComponent("AttendeeDetails"), mAllowImageInRow);
		mListView.setOnItemClickListener(onListClick);
		setListAdapter(mAttendeeAdapter, "No Attendees Found");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mCursor is only assigned in bindListViewContents, so it is non-null here only if
		// onCreate reached that call.
		mCursor.close();
	}
}
