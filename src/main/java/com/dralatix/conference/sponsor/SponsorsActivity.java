/*
 * Shows all sponsors in one list, grouped under sponsor-type headers. onCreate sets the layout,
 * runs setupActivity and finds the list view, then calls bindListViewContents. That method queries
 * a sponsors cursor, expands it into a Sponsor list with header entries per sponsorType, and hands
 * the list to a header-row adapter. The cursor stays open in mCursor until onDestroy closes it.
 */
package com.dralatix.conference.sponsor;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.sponsor.adapter.SponsorRowHeaderAdapter;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class SponsorsActivity extends ParentActivity{

	private static final String TAG = SponsorsActivity.class.getSimpleName();
	
	protected SponsorRowHeaderAdapter mSponsorAdapter;
	
	protected ArrayList<Sponsor> mSponsors;
	
	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.list_view);
	    setupActivity();
		// mListView must be assigned before bindListViewContents, which sets the adapter and click
		// listener on it.
		mListView = (ListView) findViewById(R.id.listView);
		bindListViewContents(R.layout.sponsors_row);
	}
	
	

	@Override
	protected void bindListViewContents(int cellResource) {	
		super.bindListViewContents(cellResource);
		mCursor = Sponsor.getSponsorsBySponsorType();
		super.showCursorCount(mCursor, TAG);
		try {
			// Throws NoSuchFieldException when sponsorType cannot be found on Sponsor. In that
			// case no adapter is set and only a debug message is shown.
			mSponsors = Sponsor.getSponsorsAndHeaders(mCursor, "sponsorType",-1);
			mSponsorAdapter = new SponsorRowHeaderAdapter(this, cellResource, R.layout.header_row, mSponsors, true, Sponsor.class, mListView);
			mListView.setAdapter(mSponsorAdapter);
			mListView.setOnItemClickListener(super.getItemClickListener());
			mListView.requestFocus();
		} catch (NoSuchFieldException e) {
			ActivityUtility.showDebugMessage(this, "NoSuchFieldException: Failed to find sponsorType in sponsor");
		}
		
	}

	@Override
	protected void onDestroy() {
		// The grouped list is emptied, and the cursor closed, before the superclass teardown runs.
		if (mSponsors != null) {
			mSponsors.clear();
		}
		mCursor.close();
		super.onDestroy();
	}
}
