/*
 * Lists the speakers of one event. The event row id is read from the launching intent's "ID"
 * extra, and a cursor of that event's speakers feeds a speaker row adapter. The cursor is kept in
 * a field so it can be closed when the activity is destroyed.
 */
package com.dralatix.conference.speaker;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.speaker.adapter.SpeakerRowCursorAdapter;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Speaker;

public class EventSpeakersFragment extends ParentActivity {

    private Cursor mCursor;
    private SpeakerRowCursorAdapter mSpeakerAdapter;
    private Event mEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        Bundle bundle = getIntent().getExtras();

        // The "ID" extra is the event's row id. The speaker query below uses the event's "eventId"
        // value, read through this Event.
        long _id = bundle.getLong("ID");
        mEvent = new Event(_id);
        setupActivity();
        setRowContentView(R.layout.speakers_row);
        ((ViewGroup) findViewById(R.id.headerBarLayout)).setVisibility(View.GONE);
    }

    @Override
    protected void setBackground() {
        // A color of 0 is fully transparent in Android's ARGB ints, so whatever lies behind shows
        // through.
        setBackgroundColor(0);
    }

    @Override
    protected void bindListViewContents(int layout) {
        // The cursor is stored in a field because onDestroy must close it.
        mCursor = Speaker.getSpeakersByEventId(mEvent.getString("eventId"));
        mSpeakerAdapter = new SpeakerRowCursorAdapter(this, mCursor, layout, mListView);
        setListAdapter(mSpeakerAdapter, "No Speakers Found");
        mListView.setOnItemClickListener(onListClick);
        mListView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null check is needed because the cursor is set only once the list contents are bound.
        if (mCursor != null)
            mCursor.close();
    }

    @Override
    public boolean shouldReportAnalytics() {
        // Analytics reporting is turned off for this screen, even though params are still supplied
        // below.
        return false;
    }

    @Override
    public String[] getAnalyticsParams() {
        String[] params = {"Speaker Tab"};
        return params;
    }
}
