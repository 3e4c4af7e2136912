/*
 * Shows only the documents linked to one event, chosen by the "ID" extra. They appear as a plain
 * cursor-backed list embedded with a transparent background and no header bar. It replaces
 * ParentActivity's categorised list with a DocumentRowCursorAdapter and turns analytics reporting
 * off.
 */
package com.dralatix.conference.document;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.ActivityUtility;

public class EventDocumentsFragment extends ParentActivity {

	/**
	 * This field is separate from ParentActivity's header adapter of the same name, which stays
	 * unset on this screen.
	 */
	private DocumentRowCursorAdapter mDocumentAdapter;
	private Event mEvent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		// bindContents must run first, since it sets mEvent, which the list query reads.
		bindContents();
		bindListViewContents(R.layout.documents_row);

		ViewGroup headerBarLayout = (ViewGroup) findViewById(R.id.headerBarLayout);
		headerBarLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void setBackground(){
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void bindContents() {
	    super.bindContents();
	    Bundle extras = getIntent().getExtras();
	    long _id = extras.getLong("ID");
	    mEvent = new Event(_id);
	}
	@Override
	protected void bindListViewContents(int layoutRowId) {
		mtextView = (TextView)findViewById(R.id.empty);		
		mListView.setVisibility(View.VISIBLE);
		if(null != mtextView){
			mtextView.setVisibility(View.GONE);
		}
		Cursor cursor = Document.getDocumentsByEventId(mEvent.getString("eventId"));
		startManagingCursor(cursor);
		// The count only chooses which debug message to show; the adapter is built either way.
		if(cursor.getCount() == 0){
			ActivityUtility.showDebugMessage(this, "No document found in the database");		        
		}else{
			ActivityUtility.showDebugMessage(this, cursor.getCount()+" document found");
		}
		mDocumentAdapter = new DocumentRowCursorAdapter(this, cursor, layoutRowId, mListView);
		mListView.setAdapter(mDocumentAdapter);
		mListView.setOnItemClickListener(onListClick);
		mListView.requestFocus();
		// With no rows the list is hidden and the empty-text view shown, when the layout has one.
		if((cursor.getCount() < 1) && (null != mtextView)){
			mListView.setVisibility(View.GONE);
			mtextView.setVisibility(View.VISIBLE);
		}	
	}
	
	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}
	
	@Override
	public String[] getAnalyticsParams() {
		return new String[]{"Document Tab"};
	}
}
