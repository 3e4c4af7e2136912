/*
 * Lets the user check in to sessions by scanning their QR codes, and lists the sessions checked in
 * so far. The scanner opens from onCreate. When the device is online, onActivityResult looks up
 * the scanned session number as an Event and saves a MyLead of type Event for the current user if
 * none exists. It then reports attendance to the server through SessionAttendanceModule. The list
 * is read from MyLead records of type Event through a cursor adapter, and the server's answer is
 * shown as a toast.
 */
package com.dralatix.conference.qrcode;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SessionAttendanceModule;

import java.util.ArrayList;

public class SessionAttendanceActivity extends QRCodeActivity {
	
	protected ListView mListView;
	protected TextView mEmptyListTextView;
	/**
	 * Stays open while EventRowCursorAdapter reads from it, and is closed only when the next bind
	 * replaces it.
	 */
	protected Cursor mCursor = null;
	protected OnItemClickListener onListClick;
	
	/**
	 * Title of the most recently scanned session, kept for the success callback, which runs after
	 * onActivityResult has returned.
	 */
	protected String eventTitle = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackground(R.drawable.bg_views_default);
        mListView = (ListView) findViewById(R.id.listView);
        onListClick = getLeadsOnItemClickListener();
        bindListViewContents(R.layout.events_row);
        //go  right to camera
        IntentIntegrator.initiateScan(SessionAttendanceActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on every resume picks up the check-in saved while the scanner was in front.
		bindListViewContents(R.layout.events_row);
		// An empty list shows the session attendance placeholder; once there are rows, the
		// placeholder is removed.
		if(mListView.getCount() == 0) {
			setToDefaultBackground(SessionAttendanceActivity.this, R.drawable.icon_main_session_attendance, String.format("Session Attendee is Empty",SessionAttendanceActivity.this.qComponent.title) , "When you scan the QR Code from Sessions, it appears here.");
		}else {
			removeDefaultBackground(SessionAttendanceActivity.this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The base handler is not called, so the screen is not closed after a scan and goes back
		// to the list.
		if (resultCode == RESULT_OK) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		    if (scanResult != null) {
		    	// The connectivity check comes first: when offline, nothing is looked up or saved
		    	// and only a toast is shown.
		    	if(Globals.isOnline(SessionAttendanceActivity.this)) {
			    	String sessionNumber = data.getStringExtra("SCAN_RESULT");
			    	
			    	try{
			    		Event qEvent = new Event(sessionNumber);
			    		// A non-empty _id means the scanned session number matched an event.
			    		if(!TextUtils.isEmpty(qEvent.getString("_id"))){
			    		
			    			MyLead myLead = new MyLead(qEvent.getObjectId(), User.getUserAttendeeId(), Event.class.getSimpleName());
			    			
			    			// No existing Event lead for this user means this is a first check-in,
			    			// which is saved locally.
			    			if(TextUtils.isEmpty(myLead.getString("_id"))) {
			    				//save lead
			    				MyLead toSaveLead = MyLead.create(qEvent, User.getUserAttendeeId());
			    				try {
			    					toSaveLead.save();
			    					toSaveLead.invalidate();
			    				}catch(Exception exception){
			    					exception.printStackTrace();
			    				}
			    			}else {
			    				//user has already checked in to this session
			    				ActivityUtility.showShortToastMessage(SessionAttendanceActivity.this, String.format("Error!  You have already checked in to Session %s.", qEvent.getString("title")));
			    			}
			    			// Whether the check-in is new or a repeat, the flow goes on to the
			    			// server call below, so a repeat still reports attendance after its
			    			// error toast.
			    			myLead.invalidate();
			    			
			    			// Set before the request so the success toast can name the session; a
			    			// later scan overwrites it.
			    			eventTitle = qEvent.getString("title");
			    			//send attendance
			    			WebService ws = new JSONRPCWebService(getSessionAttendanceWebserviceCallback());
			    			// The raw scanned session number is sent, not the event's object id.
			    			SessionAttendanceModule.sessionAttendance(ws, User.getUserAuthenticationToken(), sessionNumber);
			    		}else {
			    			ActivityUtility.showShortToastMessage(SessionAttendanceActivity.this, "Error! This is not an Event QR Code.");
			    		}
			    	}catch(Exception e){
			    		
			    	}
		    	}else {
		    		ActivityUtility.showShortToastMessage(SessionAttendanceActivity.this, "No Network Connection Detected.");
		    	}
		    } else if(requestCode == ACTIVITY_CODE_QR_CODE_SCANNER) {
				data.getStringExtra("SCAN_RESULT");
				ActivityUtility.showShortToastMessage(SessionAttendanceActivity.this, "not here");
			}
		 }
	}
	
	protected void bindListViewContents(int layout) {
		if (mCursor != null) {
			mCursor.close();
		}
		// Only leads of type Event are listed, so attendee leads from contact exchange stay out of
		// this list.
		mCursor = MyLead.getMyLeads(Event.class.getSimpleName());
		EventRowCursorAdapter arrayAdapter = new EventRowCursorAdapter(this, mCursor, layout);
		//actually set the adapter
		mListView.setAdapter(arrayAdapter);
		mListView.setOnItemClickListener(onListClick);
	}
	
	private WebServiceCallback getSessionAttendanceWebserviceCallback() {
		WebServiceCallback callback = new WebServiceCallback() {
			
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> response, final Bundle bundle) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The success text is built from eventTitle rather than from the response.
						ActivityUtility.showShortToastMessage(SessionAttendanceActivity.this, String.format("Success!  You have checked in to Session %s.", eventTitle));
					}
				});
			}
			
			@Override
			public void webServiceFail(final String failMessage, final Bundle arg1) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ActivityUtility.showShortToastMessage(SessionAttendanceActivity.this, failMessage);
					}
				});
			}
		};
		return callback;
	}
	
	private OnItemClickListener getLeadsOnItemClickListener() {
		OnItemClickListener listener = new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				
				Bundle bundle = new Bundle();
				// The adapter's row id is passed under ID to EventDetails.
				bundle.putLong("ID", id);
				
				launchDetailsActivity(bundle, "EventDetails");
				
			}
		};
		return listener;
	}
	
}
