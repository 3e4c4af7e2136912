/*
 * Fills the SearchActivity screens with the full event list. A tap opens the event details screen
 * with the row's _id under "ID".
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.quickstart.model.Event;

/**
 * Event search by title, opened from the agenda. The rows show the date with the time; the scope
 * button is hidden.
 */
public class EventSearchActivity extends SearchActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchEditText.setHint("Search Events");
	}

	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				// The key "EventDetails" selects the screen that launchDetailsActivity opens.
				launchDetailsActivity(bundle, "EventDetails");
			}
		};
	}

	@Override
	public void setupActionItems() {
		mSearchScopeButton.setVisibility(View.GONE);
	}

	@Override
	public void setupAdapters() {
		// The unfiltered events, passed to manageCursor under the label "Event".
		Cursor eventCursor = Event.getEventsList();
		manageCursor(eventCursor, "Event");

		EventRowCursorAdapter eventRowAdapter = new EventRowCursorAdapter(this, eventCursor, R.layout.events_row);
		eventRowAdapter.setSearchType(0);
		eventRowAdapter.setShowDate(true);
		mCurrentAdapter = eventRowAdapter;
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}
}
