/*
 * Shows the speaker list for one tab. The tab position comes from the intent's "tab_order" extra,
 * and the argument of the tab at that position decides whether speakers load, sorted by name. The
 * cursor is held in a field and closed when the activity is destroyed.
 */
package com.dralatix.conference.speaker;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.speaker.adapter.SpeakerRowCursorAdapter;
import com.dralatix.quickstart.model.Speaker;

public class SpeakersTab extends ParentActivity {

    private Cursor mCursor;
    private SpeakerRowCursorAdapter mSpeakerAdapter;
    private int mTabOrder;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        Bundle params = getIntent().getExtras();
        // The tab position is stored before setupActivity so that bindListViewContents can look up
        // this tab's argument.
        mTabOrder = params.getInt("tab_order");
        setupActivity();
        bindListViewContents(R.layout.speakers_row);
        ((ViewGroup) findViewById(R.id.headerBarLayout)).setVisibility(View.GONE);
    }

    @Override
    protected void bindListViewContents(int layout) {

        // Only the "All" argument loads a cursor; any other argument lists no speakers.
        if (qComponent.tabs.get(mTabOrder).argument.equals("All")) {
            mCursor = Speaker.getSpeakersListSortedByName();
            super.showCursorCount(mCursor, "Speaker");
        }

        // For a tab argument other than "All", mCursor stays null, so the adapter is built with a
        // null cursor and the list falls back to its empty message.
        mSpeakerAdapter = new SpeakerRowCursorAdapter(this, mCursor, layout, mListView);
        mListView.setOnItemClickListener(onListClick);
        setListAdapter(mSpeakerAdapter, "No Speakers Found.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is closed only if the "All" branch loaded one.
        if (mCursor != null)
            mCursor.close();
    }    
}
