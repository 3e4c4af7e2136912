package com.dralatix.conference.event;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Event;

/**
 * Base of the event lists (EventTab, WhatsOnNowActivity, MyScheduleActivity): lists the events of
 * getCurrentDate(), filtered by the track in the extras when one is given, and opens
 * "EventDetails" for a tapped row.
 */
public class ParentActivity extends QMListActivity {

	private static final String TAG = ParentActivity.class.getSimpleName();

	protected Cursor mCursor;

	private EventRowCursorAdapter mEventAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onListClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "EventDetails");
			}
		};
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView.setOnItemClickListener(onListClick);
	}

	/**
	 * The date whose events are listed, as eventDate (yyyy-MM-dd); today unless a subclass
	 * names another.
	 */
	protected String getCurrentDate() {
		return DateTimeExtensions.getCurrentDateString();
	}

	@Override
	protected void bindListViewContents(int layout) {
		mCursor = Event.getEventsByDate(getCurrentDate(), getIntent().getStringExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID));
		// The cursor repository closes the cursor this tag held before, and the last one on destroy.
		manageCursor(mCursor, TAG);

		if (mEventAdapter == null) {
			mEventAdapter = new EventRowCursorAdapter(this, mCursor, layout);
			mListView.setAdapter(mEventAdapter);
		} else {
			mEventAdapter.changeCursor(mCursor);
		}
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}
}
