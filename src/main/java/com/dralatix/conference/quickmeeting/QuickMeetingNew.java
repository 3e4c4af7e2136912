/*
 * Builds the invite form from the local attendee list and sends it as one createMeeting call.
 * onCreate sets the default times. setupActivity finds the views and hands each picker button its
 * Calendar. bindContents fills the invitee suggestions, the optional first invitee and the time
 * labels. The two Calendars are shared state: the pickers change them in place, and bindTimes
 * redraws all four labels from them. On send, typed names become attendee ids through the name
 * map, and the times go as whole seconds.
 */
package com.dralatix.conference.quickmeeting;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TimePicker;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MeetingsModule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * A new meeting: title, start and end, location, description and the invitees, picked by name
 * (comma separated). Opened empty, or with the "ID" (_id) of an attendee as the first invitee.
 * Sending creates the meeting on the server (createMeeting), keeps it and puts it in My Schedule.
 */
public class QuickMeetingNew extends QMActivity {

	/**
	 * Sent as the status of the new meeting.
	 */
	private static final String STATUS_ACCEPTED = "Accepted";

	private EditText mTitleEditText;
	private EditText mLocationEditText;
	private EditText mDescriptionEditText;
	private MultiAutoCompleteTextView mInviteesTextView;
	private Button mFromDateButton;
	private Button mFromTimeButton;
	private Button mToDateButton;
	private Button mToTimeButton;
	private Button mSendButton;

	/**
	 * Start and end, in the app's time zone.
	 */
	private Calendar mFrom;
	/**
	 * Starts one hour after mFrom and is changed in place by the end pickers.
	 */
	private Calendar mTo;

	/**
	 * The attendee ids of the names the invitee field offers.
	 */
	private Hashtable<String, String> mNamesToAttendeeIds = new Hashtable<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_quickmeeting);

		// The next full hour, for one hour.
		mFrom = Calendar.getInstance(DateTimeExtensions.getCurrentTimeZone());
		// Clearing minute and second and then adding an hour gives the next full hour. At 14:37:12
		// the start becomes 15:00:00 and the end 16:00:00.
		mFrom.set(Calendar.MINUTE, 0);
		mFrom.set(Calendar.SECOND, 0);
		mFrom.add(Calendar.HOUR_OF_DAY, 1);
		// Cloned so the end is a separate object; since the pickers edit each Calendar in place,
		// sharing one object would move both.
		mTo = (Calendar) mFrom.clone();
		mTo.add(Calendar.HOUR_OF_DAY, 1);

		// The times must exist before setupActivity, whose listeners capture these Calendar
		// objects.
		setupActivity();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mTitleEditText = (EditText) findViewById(R.id.titleEditText);
		mLocationEditText = (EditText) findViewById(R.id.locationEditText);
		mDescriptionEditText = (EditText) findViewById(R.id.messageComposeBody);
		mInviteesTextView = (MultiAutoCompleteTextView) findViewById(R.id.whoMultiAutoCompleteTextView);
		mFromDateButton = (Button) findViewById(R.id.fromDateButton);
		mFromTimeButton = (Button) findViewById(R.id.fromTimeButton);
		mToDateButton = (Button) findViewById(R.id.toDateButton);
		mToTimeButton = (Button) findViewById(R.id.toTimeButton);
		mSendButton = (Button) findViewById(R.id.meetingSendButton);

		// Each listener holds the Calendar it edits. If mFrom or mTo were replaced later, the
		// listeners would keep editing the old objects.
		mFromDateButton.setOnClickListener(getDateOnClickListener(mFrom));
		mToDateButton.setOnClickListener(getDateOnClickListener(mTo));
		mFromTimeButton.setOnClickListener(getTimeOnClickListener(mFrom));
		mToTimeButton.setOnClickListener(getTimeOnClickListener(mTo));
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createMeeting();
			}
		});
	}

	@Override
	protected void bindContents() {
		// Everybody but the user can be invited.
		ArrayList<String> names = new ArrayList<String>();
		// An empty filter gives every attendee except the user.
		Cursor cursor = Attendee.getAttendeesListFilterByNameWithoutCurrentUser("");
		for (Attendee attendee : Attendee.getAttendees(cursor)) {
			names.add(attendee.getFullName());
			// The map is keyed by full name, so of two attendees with the same name, the last one
			// read wins.
			mNamesToAttendeeIds.put(attendee.getFullName(), attendee.getString(Attendee.AttendeeId));
		}
		cursor.close();
		mInviteesTextView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, names));
		// CommaTokenizer completes each name after a comma and appends ", ", which matches the
		// split in getInviteeIds.
		mInviteesTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("ID")) {
			// Here "ID" is an attendee's local row id. The preset invitee is put in the map too,
			// so its name resolves on send.
			Attendee invitee = new Attendee(extras.getLong("ID"));
			mNamesToAttendeeIds.put(invitee.getFullName(), invitee.getString(Attendee.AttendeeId));
			// The trailing ", " lets the user type the next name straight away.
			mInviteesTextView.setText(invitee.getFullName() + ", ");
			invitee.invalidate();
		}
		bindTimes();
	}

	private void bindTimes() {
		// The labels are formatted from whole seconds, the same unit createMeeting sends.
		long from = mFrom.getTimeInMillis() / 1000;
		long to = mTo.getTimeInMillis() / 1000;
		mFromDateButton.setText(DateTimeExtensions.formatTime(from, "EEE, MMM d, yyyy"));
		mFromTimeButton.setText(DateTimeExtensions.formatTime(from));
		mToDateButton.setText(DateTimeExtensions.formatTime(to, "EEE, MMM d, yyyy"));
		mToTimeButton.setText(DateTimeExtensions.formatTime(to));
	}

	private View.OnClickListener getDateOnClickListener(final Calendar calendar) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(QuickMeetingNew.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// Only year, month and day change; the hour and minute picked before stay.
						calendar.set(year, month, day);
						bindTimes();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		};
	}

	private View.OnClickListener getTimeOnClickListener(final Calendar calendar) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(QuickMeetingNew.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// Only hour and minute change; the date stays.
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						bindTimes();
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
			}
		};
	}

	/**
	 * The ids of the known names in the invitee field, in their order.
	 */
	private ArrayList<String> getInviteeIds() {
		ArrayList<String> inviteeIds = new ArrayList<String>();
		// Splitting "A, B, " gives "A", " B" and " ". Trimmed, the first two match the map, and
		// the blank piece finds no id and is dropped.
		for (String name : mInviteesTextView.getText().toString().split(",")) {
			String attendeeId = mNamesToAttendeeIds.get(name.trim());
			// Unknown names are skipped and a repeated name is added once; an empty field gives an
			// empty list.
			if (attendeeId != null && !inviteeIds.contains(attendeeId)) {
				inviteeIds.add(attendeeId);
			}
		}
		return inviteeIds;
	}

	private void createMeeting() {
		// Stays disabled until a callback: success finishes the activity, failure re-enables the
		// button.
		mSendButton.setEnabled(false);
		setProgressBarVisible(true);
		// All values are read from the views at tap time. The times are epoch milliseconds divided
		// by 1000, sent as strings.
		MeetingsModule.createMeeting(new JSONRPCWebService(createMeetingCallback),
				mTitleEditText.getText().toString(),
				String.valueOf(mFrom.getTimeInMillis() / 1000),
				String.valueOf(mTo.getTimeInMillis() / 1000),
				mDescriptionEditText.getText().toString(),
				mLocationEditText.getText().toString(),
				STATUS_ACCEPTED, getInviteeIds(), User.getUserAttendeeId(),
				Database.TABLES_INFO.TABLES.Attendees.getObjectName());
	}

	/**
	 * Called on the web service's thread.
	 */
	private WebServiceCallback createMeetingCallback = new WebServiceCallback() {

		@Override
		public void webServiceCallback(ArrayList<? extends ActiveRecord> meetings, Bundle bundle) {
			try {
				// The first record in the reply is taken as the created meeting. It is saved, then
				// a My Schedule entry for the user is created and saved.
				Meeting meeting = (Meeting) meetings.get(0);
				meeting.save();
				// The owner gets the meeting in My Schedule at once, while invitees get it only
				// when they accept.
				new MySchedule().create(meeting, User.getUserAttendeeId()).save();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception above is only logged; the toast and finish follow either way.
			runOnUiThread(new Runnable() {
				public void run() {
					setProgressBarVisible(false);
					ActivityUtility.showShortToastMessage(QuickMeetingNew.this, "The invitations are sent.");
					finish();
				}
			});
		}

		@Override
		public void webServiceFail(String message, Bundle bundle) {
			runOnUiThread(new Runnable() {
				public void run() {
					setProgressBarVisible(false);
					mSendButton.setEnabled(true);
					// Re-enables send so the same form can be sent again; the toast text comes
					// from a string resource, not from the server.
					ActivityUtility.showShortToastMessage(QuickMeetingNew.this, TextUtility.getTextFromResource(QuickMeetingNew.this, R.string.QuickMeeting_unableToInvite));
				}
			});
		}
	};

	@Override
	protected void styleViews() {
	}
}
