/*
 * Shows a meeting the user owns, built from the local store, and lets the owner cancel it.
 * onCreate loads the Meeting by its row id. setupActivity then finds the views and wires the
 * cancel button, and bindContents fills them. That order matters, because bindContents writes into
 * the views setupActivity found. Responses not yet read are reported to the server with one call
 * per invitee, and each success sets that link's local flag. The cancel request and its callback
 * share mMeeting and mCancelButton; the callback runs off the UI thread and does its view work
 * through runOnUiThread.
 */
package com.dralatix.conference.quickmeeting;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.AttendeeMeetingLink;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MeetingsModule;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The owner's view of a meeting ("ID" = the meeting's _id): when and where, and each invitee's
 * response with its message. Opening it marks the responses read (ownerHasReadMeetingResponse);
 * the cancel button sets the meeting's status to deleted (editMeeting).
 */
public class QuickMeetingDetails extends QMActivity {

	/**
	 * The status sent to editMeeting, and also stored on the local meeting once the server accepts
	 * the cancel, so both sides hold the same string.
	 */
	private static final String STATUS_DELETED = "Deleted";

	/**
	 * Loaded in onCreate and invalidated in onDestroy; the cancel callback also updates it.
	 */
	private Meeting mMeeting;

	private TextView mTitleTextView;
	private TextView mDateTextView;
	private TextView mTimeTextView;
	private TextView mLocationTextView;
	private ListView mAttendeeListView;
	private Button mCancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickmeeting_details);

		// The launching intent must carry extras with the long "ID", the meeting's local row id.
		mMeeting = new Meeting(getIntent().getExtras().getLong("ID"));

		// setupActivity must run before bindContents, which writes into the views it finds.
		setupActivity();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mTitleTextView = (TextView) findViewById(R.id.meetingTitleTextView);
		mDateTextView = (TextView) findViewById(R.id.meetingDateTextView);
		mTimeTextView = (TextView) findViewById(R.id.meetingTimeTextView);
		mLocationTextView = (TextView) findViewById(R.id.meetingLocationTextView);
		mAttendeeListView = (ListView) findViewById(R.id.attendeeListView);
		mCancelButton = (Button) findViewById(R.id.cancelButton);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so a second tap cannot send another request while one is pending;
				// failure enables it again, while success finishes the activity.
				mCancelButton.setEnabled(false);
				setProgressBarVisible(true);
				// Sends the server's meeting id (MeetingId), not the local row id from onCreate,
				// with the owner's attendee id.
				MeetingsModule.editMeeting(new JSONRPCWebService(cancelMeetingCallback), mMeeting.getString(Meeting.MeetingId), STATUS_DELETED, User.getUserAttendeeId());
			}
		});
	}

	@Override
	protected void bindContents() {
		mTitleTextView.setText(mMeeting.getString(Meeting.Title));
		// MeetingDate is a stored string, reformatted with the pattern to the full weekday, month
		// name and day number.
		mDateTextView.setText(DateTimeExtensions.formatDateString(mMeeting.getString(Meeting.MeetingDate), "EEEE, MMMM d"));
		mTimeTextView.setText(DateTimeExtensions.formatTime(mMeeting.getLong(Meeting.StartTime)) + " - " + DateTimeExtensions.formatTime(mMeeting.getLong(Meeting.EndTime)));
		mLocationTextView.setText(mMeeting.getString(Meeting.Location));

		// One row per invitee: the name, then the response and its message.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		String meetingId = mMeeting.getString(Meeting.MeetingId);
		// One link row per invitee of this meeting; the cursor is read by position and closed
		// after the loop.
		Cursor links = AttendeeMeetingLink.getAttendeeMeetingLinks(meetingId);
		for (int i = 0; i < links.getCount(); i++) {
			AttendeeMeetingLink link = new AttendeeMeetingLink(links, i);
			String attendeeId = link.getString("attendeeId");
			String response = link.getString("response");
			// The attendee is looked up by server id only for the display name, and released once
			// the name is copied into the row.
			Attendee attendee = new Attendee(attendeeId);
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("name", attendee.getFullName());
			attendee.invalidate();
			// A null or empty response means the invitee has not answered; such rows are never
			// reported as read.
			if (TextUtils.isEmpty(response)) {
				row.put("response", "No response yet");
			} else {
				String message = link.getString("message");
				// With a message the row reads e.g. "Accepted: See you there"; without one, just
				// "Accepted".
				row.put("response", TextUtils.isEmpty(message) ? response : response + ": " + message);
				// Only unread answers are reported. The success callback saves hasRead locally, so
				// reopening after a success makes no new call.
				if (!link.getBoolean("hasRead")) {
					// Each call gets its own callback holding this link's object id, so replies
					// that arrive in any order update the right link.
					MeetingsModule.ownerHasReadMeetingResponse(new JSONRPCWebService(getHasReadCallback(link.getObjectId())), meetingId, attendeeId, "1");
				}
			}
			rows.add(row);
		}
		// Safe to close here because SimpleAdapter works from the copied rows, not from the
		// cursor.
		links.close();
		// simple_list_item_2 shows "name" in text1 and "response" in text2.
		mAttendeeListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "response" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * Keeps the response read once the server has it so.
	 */
	private WebServiceCallback getHasReadCallback(final String attendeeMeetingLinkId) {
		return new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
				try {
					// Builds a record holding only the link id and hasRead = 1, then saves it;
					// this runs on the web service's thread.
					new AttendeeMeetingLink(new JSONObject().put("attendeeMeetingLinkId", attendeeMeetingLinkId).put("hasRead", 1)).save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void webServiceFail(String message, Bundle bundle) {
			}
		};
	}

	/**
	 * Called on the web service's thread.
	 */
	private WebServiceCallback cancelMeetingCallback = new WebServiceCallback() {

		@Override
		public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
			try {
				// The local copy takes the same status that was sent to the server, and then
				// inactivate is called on it.
				mMeeting.setValue(Meeting.Status, STATUS_DELETED);
				mMeeting.inactivate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Views may only be touched on the UI thread; finish runs even if the local update
			// above threw.
			runOnUiThread(new Runnable() {
				public void run() {
					setProgressBarVisible(false);
					finish();
				}
			});
		}

		@Override
		public void webServiceFail(final String message, Bundle bundle) {
			runOnUiThread(new Runnable() {
				public void run() {
					setProgressBarVisible(false);
					// Re-enabled so the owner can try again; the server's message is shown as a
					// toast.
					mCancelButton.setEnabled(true);
					ActivityUtility.showShortToastMessage(QuickMeetingDetails.this, message);
				}
			});
		}
	};

	@Override
	protected void styleViews() {
	}

	@Override
	protected void onDestroy() {
		// Releases the Meeting loaded in onCreate.
		mMeeting.invalidate();
		super.onDestroy();
	}
}
