/*
 * Shows info booths in a list backed by a cursor. Tapping a row opens "InfoBoothDetails" with the
 * row's database id. Subclasses decide the query by overriding bindListViewContents, and the
 * cursor is closed when the activity is destroyed.
 */
package com.dralatix.conference.infobooth;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.InfoBooth;

/**
 * This is the parent List Activity of the info booths
 * 
 */
public class ParentActivity extends QMListActivity {

	protected InfoBoothRowCursorAdapter mInfoBoothAdapter;
	protected Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The id here is the row id the cursor adapter reports for the tapped row; the
				// details screen receives it under "ID".
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "InfoBoothDetails");

			}
		};
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void bindListViewContents(int layout) {
		// Without a filter, every info booth is listed; InfoBoothsActivity replaces this query
		// with one filtered by category.
		mCursor = InfoBooth.getInfoBoothsList();
		mInfoBoothAdapter = new InfoBoothRowCursorAdapter(this, mCursor, layout);
		mListView.setAdapter(mInfoBoothAdapter);
		mListView.setOnItemClickListener(onListClick);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Assumes bindListViewContents has set mCursor; if it never ran, mCursor is null here and
		// close throws.
		mCursor.close();
	}

}
