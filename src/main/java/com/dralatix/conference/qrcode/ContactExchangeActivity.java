/*
 * Lets the user collect attendees as leads by scanning their QR codes, and lists the leads
 * collected so far. onCreate builds the list and opens the scanner at once. onActivityResult turns
 * the scanned text into an Attendee and saves a MyLead for the current user if none exists yet. It
 * then opens the attendee's details and reports the exchange to the server through
 * ContactExchangeModule. onResume rebinds the list from MyLead records of type Attendee, so a lead
 * saved from a scan is listed once the screen is back in front.
 */
package com.dralatix.conference.qrcode;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowHeaderAdapter;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.ContactExchangeModule;

import java.util.ArrayList;

public class ContactExchangeActivity extends QRCodeActivity {
	
	/**
	 * List of collected leads. It must be found in onCreate before bindListViewContents runs,
	 * because that method sets its adapter and click listener.
	 */
	protected ListView mListView;
	protected TextView mEmptyListTextView;
	/**
	 * Cursor behind the current list, kept so the next rebind can close it before querying again;
	 * null until the first bind.
	 */
	protected Cursor mCursor = null;
	/**
	 * Built once in onCreate before the first bind, since bindListViewContents attaches whatever
	 * listener is stored here.
	 */
	protected OnItemClickListener onListClick;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the list_view layout, so findViewById below only finds the list
        // after this call.
        super.onCreate(savedInstanceState);
        setBackground(R.drawable.bg_views_default);
        mListView = (ListView) findViewById(R.id.listView);
        onListClick = getLeadsOnItemClickListener();
        bindListViewContents(R.layout.attendees_row_with_messaging);
        
        //go  right to camera
        IntentIntegrator.initiateScan(ContactExchangeActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bindListViewContents(R.layout.attendees_row_with_messaging);
		// With no leads, an empty-state image and hint replace the list; otherwise that
		// placeholder is removed so it does not cover a list that has rows.
		if(mListView.getCount() == 0) {
			setToDefaultBackground(ContactExchangeActivity.this, R.drawable.icon_main_lead_generation, String.format("Lead Generation is Empty",qComponent.title) , "When you scan the QRCode from Attendees, it appears here.");
		}else {
			removeDefaultBackground(ContactExchangeActivity.this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The base handler is not called, so QRCodeActivity's toast and finish() are skipped and
		// the screen stays open on the lead list. Only RESULT_OK is handled, so a cancelled scan
		// leaves the list as it is.
		if (resultCode == RESULT_OK) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		    if (scanResult != null) {
		    	// The scanned text is taken as the attendee's id and looked up through the
		    	// Attendee constructor.
		    	String attendeeId = data.getStringExtra("SCAN_RESULT");
		    	try{
		    		Attendee qAttendee = new Attendee(attendeeId);
		    		// A non-empty _id means the lookup found an attendee; any other code gets the
		    		// error toast below.
		    		if(!TextUtils.isEmpty(qAttendee.getString("_id"))) {
		    		
		    			// Looks for an existing lead of type Attendee that links this attendee to
		    			// the current user, so scanning the same badge twice does not add a second
		    			// lead.
		    			MyLead myLead = new MyLead(qAttendee.getObjectId(), User.getUserAttendeeId(), Attendee.class.getSimpleName());
		    			if(TextUtils.isEmpty(myLead.getString("_id"))) {
		    				//save lead
		    				MyLead toSaveLead = MyLead.create(qAttendee, User.getUserAttendeeId());
		    				// A failed save is only logged; the details screen and the server call
		    				// below still run.
		    				try {
		    					toSaveLead.save();
		    					toSaveLead.invalidate();
		    				}catch(Exception exception){
		    					exception.printStackTrace();
		    				}
		    			}
		    			myLead.invalidate();
		    			//open details screen
		    			Bundle bundle = new Bundle();
						// Uses the same ID key as the list click, so the details screen receives
						// the attendee's row id on either path.
						bundle.putLong("ID", qAttendee.getId());
						launchDetailsActivity(bundle, "AttendeeDetails");
						
						//send contact exchange
						WebService ws = new JSONRPCWebService(getAttendeeExchangeWebserviceCallback());
						// Sent on every valid scan, including repeat scans of an existing lead;
						// the outcome arrives through the callback built below.
						ContactExchangeModule.attendeeExchange(ws, User.getUserAuthenticationToken(), qAttendee.getString("attendeeId"));
		    		}else {
		    			ActivityUtility.showShortToastMessage(ContactExchangeActivity.this, "Error! This is not an Attendee QR Code.");
		    		}
		    		qAttendee.invalidate();
		    	}catch(Exception exception){}
		    } else if(requestCode == ACTIVITY_CODE_QR_CODE_SCANNER) {
				data.getStringExtra("SCAN_RESULT");
				ActivityUtility.showShortToastMessage(ContactExchangeActivity.this, "not here");
			}
		 }
	}
	
	protected void bindListViewContents(int layout) {
		// Closes the previous cursor before replacing it, so the binds from onCreate and from
		// every onResume do not leave old cursors open.
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = MyLead.getMyLeads(Attendee.class.getSimpleName());
		
		// The cursor rows are turned into a list of Attendee objects for the array-based adapter.
		ArrayList<Attendee> attendeesList = Attendee.getAttendees(mCursor);
		AttendeeRowHeaderAdapter arrayAdapter = new AttendeeRowHeaderAdapter(this, layout, R.layout.header_row, attendeesList, false, Attendee.class, mListView);
		//actually set the adapter
		mListView.setAdapter(arrayAdapter);
		mListView.setOnItemClickListener(onListClick);
	}
	
	private OnItemClickListener getLeadsOnItemClickListener() {
		OnItemClickListener listener = new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				
				Bundle bundle = new Bundle();
				// id is the row id the adapter reports for the tapped row.
				bundle.putLong("ID", id);		
				launchDetailsActivity(bundle, "AttendeeDetails");
			}
		};
		return listener;
	}
	
	private WebServiceCallback getAttendeeExchangeWebserviceCallback() {
		WebServiceCallback callback = new WebServiceCallback() {
			
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> response, final Bundle bundle) {
				// Each toast is posted through runOnUiThread, so it is shown on the UI thread
				// whichever thread delivers the callback.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// On success the toast shows the string the response bundle holds under
						// the key Attendee.
						ActivityUtility.showShortToastMessage(ContactExchangeActivity.this, bundle.getString(Attendee.class.getSimpleName()));
					}
				});
			}
			
			@Override
			public void webServiceFail(final String failMessage, final Bundle arg1) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ActivityUtility.showShortToastMessage(ContactExchangeActivity.this, failMessage);
					}
				});
			}
		};
		return callback;
	}
	
	/**
	 * Opens the system insert-contact screen prefilled with the attendee's name. Phone and email
	 * are added only when they are non-empty and the attendee's allowPhone or allowEmail flag is
	 * set. Title and company are added whenever they are non-empty.
	 */
	@SuppressWarnings("unused")
	private void addAttendeeToContact(Attendee attendee) {

		String phoneNumber = 	attendee.getString("phone");
		String email =			attendee.getString("email");
		String title = 			attendee.getString("title");
		String company = 		attendee.getString("company");
		
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, attendee.getFullName());
		
		if(!TextUtils.isEmpty(phoneNumber)) {
			if(attendee.getBoolean("allowPhone")) {
				//only put phone number if the attendee allows private calling
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
			}
		}
		if(!TextUtils.isEmpty(email)) {
			if(attendee.getBoolean("allowEmail")) {
				intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
			}
		}
		if(!TextUtils.isEmpty(title)) {
			intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
		}
		if(!TextUtils.isEmpty(company)) {
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
		}
		startActivity(intent);
	}
}
