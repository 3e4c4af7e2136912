/*
 * Shows the surveys linked to one event: the "ID" extra names an Event record, whose eventId
 * selects survey-event links from SurveySession, and those rows are bound through a
 * SurveyRowCursorAdapter with the click handler inherited from ParentActivity. The header bar is
 * hidden, analytics reporting is turned off, and the cursor is closed when the activity is
 * destroyed.
 */
package com.dralatix.conference.survey;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.survey.adapter.SurveyRowCursorAdapter;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.SurveySession;

public class EventSurveysFragment extends ParentActivity{
	

	private SurveyRowCursorAdapter cursorAdapter; 
	private Cursor mCursor;
	/**
	 * Stays empty when the intent carries no extras, so the link query then runs with an empty
	 * event id.
	 */
	private String eventId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)  {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			long recordId = extras.getLong("ID");
			Event event = new Event(recordId);
			// Must be set before bindListViewContents runs, since that method reads it for the
			// query.
			eventId = event.getString("eventId");			
		}
		setupActivity();
		setRowContentView(R.layout.event_survey_row);
		ViewGroup vg = (ViewGroup) findViewById(R.id.headerBarLayout);
		vg.setVisibility(View.GONE);		
	}
	
	@Override
	protected void setBackground(){
		// Zero as an ARGB colour is fully transparent.
		setBackgroundColor(0);
	}

	protected void bindListViewContents(int layoutId) {
		
		mCursor = SurveySession.getSurveyEventLinksByEventId(eventId);
		super.showCursorCount(mCursor, "Surveys");
		cursorAdapter = new SurveyRowCursorAdapter(this, mCursor, layoutId,true);
		setListAdapter(cursorAdapter, "No Surveys Found"); 
		mListView.setOnItemClickListener(onListClick); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes only when the adapter already holds rows.
		if (cursorAdapter.getCount() > 0) {
			refresh();				
		}
	}
		
	protected void styleViews() {
		super.styleViews();
		
	}
	
	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}
	
	@Override
	public String[] getAnalyticsParams() {
		String[] params = {"Survey Tab"};
		return params;
	}
	

	@Override
	protected void onDestroy() {
		if (mCursor != null) mCursor.close();				
		super.onDestroy();
	}
}
