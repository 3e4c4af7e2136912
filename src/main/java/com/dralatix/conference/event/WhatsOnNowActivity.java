/*
 * Lists events happening now or starting within a set number of minutes. bindListViewContents
 * reads the "PlusTimeInterval" argument, queries the matching events and either creates the row
 * adapter or swaps the new cursor into it. When there are no events, it shows the empty-state
 * background and message. onResume passes the events_row layout to setRowContentView.
 */
package com.dralatix.conference.event;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.Event;

public class WhatsOnNowActivity extends ParentActivity {
	private static final String TAG = WhatsOnNowActivity.class
			.getSimpleName();

	private EventRowCursorAdapter mEventAdapter;
	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_view);
		this.setupActivity();
	}

	protected void onResume() {
		super.onResume();
		setRowContentView(R.layout.events_row);
	}

	protected void bindListViewContents(int qLayout) {
		int plusMins;
		try{
			// A missing or non-numeric argument is caught and gives 0. For example, "30" gives a
			// 30-minute window.
			plusMins = Integer.parseInt(qComponent.getArgument("PlusTimeInterval"));
		}catch(Exception e){
			plusMins = 0;
		}

		mCursor = Event.getEventsWhatsOnNow(plusMins);

		//No cursor items, set empty state
		if(mCursor.getCount() == 0){
			String title = LocalizedString.getString(this, "", R.string.WhatsOn_emptyMessage);
			String subtext = LocalizedString.getString(this, "", R.string.WhatsOn_emptySubtext);
			setToDefaultBackground(this, R.drawable.bg_whats_on, title, subtext);
		}
		
		// The first bind creates the adapter and attaches it to the list, and later binds only
		// swap the cursor.
		if (mEventAdapter == null) {
			mEventAdapter = new EventRowCursorAdapter(this, mCursor, qLayout);
			mListView.setAdapter(mEventAdapter);
		} else {
			mEventAdapter.changeCursor(mCursor);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor from the last bind, after the superclass has finished onDestroy.
		mCursor.close();
	}
}
