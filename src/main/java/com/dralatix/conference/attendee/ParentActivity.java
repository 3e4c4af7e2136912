package com.dralatix.conference.attendee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Attendee;

/**
 * This is the parent List Activity of the attendees: a row opens the "AttendeeDetails" screen, and
 * the component's "ShowImage" argument shows the photos in the rows.
 */
public class ParentActivity extends QMListActivity {

	protected Cursor mCursor;
	protected boolean mAllowImageInRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to false: without the argument, rows show no photos.
		mAllowImageInRow = qComponent.getArgumentBoolean(QMComponent.aSHOW_IMAGE, false);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The id is the attendee row's _id.
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "AttendeeDetails");
			}
		};
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	/**
	 * The default listing: every published attendee in the default order.
	 */
	@Override
	protected void bindListViewContents(int layout) {
		mCursor = Attendee.getAttendeesListSortBy("");
		startManagingCursor(mCursor);
		showCursorCount(mCursor, "Attendee");
		mListView.setOnItemClickListener(onListClick);
		// Rows are clickable only when an "AttendeeDetails" component exists. Otherwise isEnabled
		// is false for every row.
		setListAdapter(new AttendeeRowCursorAdapter(this, mCursor, layout, mListView, hasDetailsComponent("AttendeeDetails"), mAllowImageInRow), "No Attendees Found");
	}
}
