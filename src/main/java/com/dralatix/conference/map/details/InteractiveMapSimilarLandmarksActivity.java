/*
 * Lists the events held at the same location as a landmark, whose row id arrives as the "ID"
 * extra, and opens a details screen for a tapped row. onCreate loads the landmark and closes the
 * activity when it is missing. Otherwise bindContents builds the click listener, and
 * bindListViewContents then queries and attaches the list. Only landmarks referencing the Events
 * table produce rows: the referenced event's location is read, all events there are fetched, and
 * they are grouped under eventDate headers.
 */
package com.dralatix.conference.map.details;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.adapter.EventHeaderRowAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Landmark;

import java.util.ArrayList;

public class InteractiveMapSimilarLandmarksActivity extends QMListActivity{
	
	public static final String TAG = InteractiveMapSimilarLandmarksActivity.class.getSimpleName();
	private ArrayList mListOfItems = new ArrayList();
	private Cursor mCursor;
	private BaseAdapter mAdapter;
	private Landmark mLandmark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		Bundle b = getIntent().getExtras();
	
		if (b != null) {
			// Without an "ID" key getLong returns 0, and the landmark is looked up with that
			// value.
			long rowId = b.getLong("ID");
			mLandmark = new Landmark(rowId);
		}
		
		if(mLandmark != null && mLandmark.exists()){
			this.setupActivity();
			this.styleViews();
			// bindContents must run before bindListViewContents, which attaches the onListClick
			// listener that bindContents creates.
			this.bindContents();
			this.bindListViewContents(R.layout.events_row);
		}else{
			finish();
		}
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void styleViews() {
		
	}

	@Override
	protected void bindContents() {
		onListClick = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				b.putLong("ID", id);

				String tableReference = mLandmark.getString("tableReference");

				// Events are matched by toString() and Exhibitors by getObjectName(); any other
				// table reference makes the click do nothing.
				if(Database.TABLES_INFO.TABLES.Events.toString().equals(tableReference)
						){
					launchDetailsActivity(b, "EventDetails");
				}
				else if(tableReference.equals(Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
						){
					launchDetailsActivity(b, "ExhibitorDetails");					
				}
			}
		};
	}

	@Override
	protected void bindListViewContents(int rowLayoutId) {
		String tableReference = mLandmark.getString("tableReference");
		if(Database.TABLES_INFO.TABLES.Events.toString().equals(tableReference)
				){
			String tableId = mLandmark.getString("tableId");
			Event qEvent = new Event(tableId);
			String location = qEvent.getString("location");
			// Only the location string is used after this point.
			qEvent.invalidate();
			mCursor = Event.getEventsByLocation(location);
				try{
					mListOfItems = Event.getEventsAndHeaders(mCursor, "eventDate", -1);
					mAdapter = new EventHeaderRowAdapter(this, R.layout.events_row, R.layout.list_view_header, mListOfItems, true, Event.class, mListView);
					this.setListAdapter(mAdapter, "No Events found sharing same location.");
					mListView.setOnItemClickListener(onListClick);
				}catch(Exception ex){
					// Any failure while grouping the events or attaching the adapter is only
					// logged.
					Log.e(TAG, "Coudln't query Events for location",ex);
				}
			
		}
		else if(tableReference.equals(Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
				){
			
		}
	}

}
