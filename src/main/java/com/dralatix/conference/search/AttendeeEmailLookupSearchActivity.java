/*
 * Fills the SearchActivity screens with attendees who accept messages. setupAdapters supplies the
 * starting cursor, and each typed filter runs a new name query on a background thread, reporting
 * its row count before the rows are shown.
 */
package com.dralatix.conference.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

/**
 * Picks a recipient for the message composer among the attendees who accept messages, by name.
 * The scope button is hidden. The pick goes back as RESULT_OK with the attendee's _id in "ID".
 */
public class AttendeeEmailLookupSearchActivity extends SearchActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchEditText.setHint("Search Attendees");
	}

	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's row id is the attendee's _id, returned to the caller.
				setResult(Activity.RESULT_OK, new Intent().putExtra("ID", id));
				finishSearchView();
			}
		};
	}

	@Override
	public void setupActionItems() {
		mSearchScopeButton.setVisibility(View.GONE);
	}

	@Override
	public void setupAdapters() {
		// The unfiltered list, passed to manageCursor under the label "Attendee".
		Cursor attendeeCursor = Attendee.getAttendeesListByMessageSetting();
		manageCursor(attendeeCursor, "Attendee");

		mCurrentAdapter = new QMCursorAdapter(this, attendeeCursor, R.layout.auto_complete_text, true) {
			@Override
			protected void bindContents(View view, Context context, Cursor cursor) {
				// Each row shows the full name of the attendee at the cursor's current position.
				TextUtility.setText((TextView) view.findViewById(R.id.autoCompleteTextView), new Attendee(cursor).getFullName());
			}

			@Override
			protected void styleContents() {
			}

			@Override
			public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
				// Runs off the UI thread; the row count goes to sendMessageHandle before the
				// cursor is returned.
				Cursor cursor = Attendee.getAttendeesListFilterByMessageSettingAndName(constraint.toString());
				sendMessageHandle(cursor.getCount());
				return cursor;
			}
		};
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}
}
