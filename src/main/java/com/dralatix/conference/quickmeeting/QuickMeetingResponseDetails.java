/*
 * Loads the meeting and the user's own link from the local store, then sends the user's answer.
 * onCreate loads the Meeting. setupActivity wires both buttons through one listener factory that
 * differs only in the response string. bindContents fills the views and finds
 * mAttendeeMeetingLinkId. Once the server accepts, the callback saves the response and message on
 * that link and adds an accepted meeting to My Schedule if it is not there yet. The screen stays
 * open afterwards, so the user can change the answer.
 */
package com.dralatix.conference.quickmeeting;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.AttendeeMeetingLink;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MeetingsModule;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * An invitee's view of a meeting ("ID" = the meeting's _id): what, when, where, who invites, and
 * the user's response. Accept or decline sends the response with the message typed here
 * (sendMeetingResponse); an accepted meeting goes into My Schedule.
 */
public class QuickMeetingResponseDetails extends QMActivity {

	/**
	 * Sent as the response, and compared in the callback to decide whether to add to My Schedule.
	 */
	private static final String RESPONSE_ACCEPTED = "Accepted";
	private static final String RESPONSE_REJECTED = "Rejected";

	private Meeting mMeeting;
	/**
	 * Object id of the user's link, set in bindContents; it stays null when no link matches the
	 * user.
	 */
	private String mAttendeeMeetingLinkId;

	private TextView mTitleTextView;
	private TextView mDayTextView;
	private TextView mTimeTextView;
	private TextView mLocationTextView;
	private TextView mDescriptionTextView;
	private TextView mInviterTextView;
	private TextView mResponseTextView;
	private EditText mMessageEditText;
	private Button mAcceptButton;
	private Button mDeclineButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickmeeting_response_details);

		// The intent must carry "ID", the meeting's local row id.
		mMeeting = new Meeting(getIntent().getExtras().getLong("ID"));

		setupActivity();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mTitleTextView = (TextView) findViewById(R.id.meetingTitleTextView);
		mDayTextView = (TextView) findViewById(R.id.dayTextView);
		mTimeTextView = (TextView) findViewById(R.id.timeTextView);
		mLocationTextView = (TextView) findViewById(R.id.locationTextView);
		mDescriptionTextView = (TextView) findViewById(R.id.messageContentTextView);
		mInviterTextView = (TextView) findViewById(R.id.inviterTextView);
		mResponseTextView = (TextView) findViewById(R.id.responseTextView);
		mMessageEditText = (EditText) findViewById(R.id.meetingReseponseMessageEditText);
		mAcceptButton = (Button) findViewById(R.id.acceptButton);
		mDeclineButton = (Button) findViewById(R.id.declineButton);

		// Both buttons get the same listener shape; only the response string differs.
		mAcceptButton.setOnClickListener(getResponseOnClickListener(RESPONSE_ACCEPTED));
		mDeclineButton.setOnClickListener(getResponseOnClickListener(RESPONSE_REJECTED));
	}

	@Override
	protected void bindContents() {
		mTitleTextView.setText(mMeeting.getString(Meeting.Title));
		mDayTextView.setText(DateTimeExtensions.formatDateString(mMeeting.getString(Meeting.MeetingDate), "EEEE, MMMM d"));
		mTimeTextView.setText(DateTimeExtensions.formatTime(mMeeting.getLong(Meeting.StartTime)) + " - " + DateTimeExtensions.formatTime(mMeeting.getLong(Meeting.EndTime)));
		mLocationTextView.setText(mMeeting.getString(Meeting.Location));
		mDescriptionTextView.setText(mMeeting.getString(Meeting.Description));

		// The owner is looked up by OwnerId and released once the name is copied.
		Attendee owner = new Attendee(mMeeting.getString(Meeting.OwnerId));
		mInviterTextView.setText(owner.getFullName());
		owner.invalidate();

		// The user's own invitation holds the response given so far.
		Cursor links = AttendeeMeetingLink.getAttendeeMeetingLinks(mMeeting.getString(Meeting.MeetingId));
		// Every link is scanned; if more than one matches the user, the last one wins.
		for (int i = 0; i < links.getCount(); i++) {
			AttendeeMeetingLink link = new AttendeeMeetingLink(links, i);
			// equals is called on the user's id, so User.getUserAttendeeId must return non-null
			// here.
			if (User.getUserAttendeeId().equals(link.getString("attendeeId"))) {
				mAttendeeMeetingLinkId = link.getObjectId();
				mResponseTextView.setText(link.getString("response"));
				// The earlier message is prefilled, so answering again keeps it unless it is
				// edited.
				mMessageEditText.setText(link.getString("message"));
			}
		}
		links.close();
	}

	private View.OnClickListener getResponseOnClickListener(final String response) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons stay disabled until a callback re-enables them, so only one
				// response is pending at a time.
				mAcceptButton.setEnabled(false);
				mDeclineButton.setEnabled(false);
				setProgressBarVisible(true);
				// The message is read at tap time and handed to the callback, which stores the
				// same text locally.
				String message = mMessageEditText.getText().toString();
				MeetingsModule.sendMeetingResponse(new JSONRPCWebService(getResponseCallback(response, message)), response, message,
						mMeeting.getString(Meeting.MeetingId), User.getUserAttendeeId());
			}
		};
	}

	/**
	 * Called on the web service's thread: keeps the response on the user's invitation.
	 */
	private WebServiceCallback getResponseCallback(final String response, final String message) {
		return new WebServiceCallback() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
				try {
					// Saves a record holding only the link id, the response and the message.
					new AttendeeMeetingLink(new JSONObject().put("attendeeMeetingLinkId", mAttendeeMeetingLinkId)
							.put("response", response).put("message", message)).save();
					// Looks up the My Schedule entry by meeting id, meetings table name and user.
					MySchedule scheduled = new MySchedule(mMeeting.getString(Meeting.MeetingId),
							Database.TABLES_INFO.TABLES.Meetings.getObjectName(), User.getUserAttendeeId());
					// Only an accept adds an entry, and only when none exists, so accepting twice
					// adds nothing new; a decline leaves any existing entry in place.
					if (RESPONSE_ACCEPTED.equals(response) && !scheduled.exists()) {
						new MySchedule().create(mMeeting, User.getUserAttendeeId()).save();
					}
					scheduled.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even if the local save threw, so the label always shows the response that
				// was sent.
				runOnUiThread(new Runnable() {
					public void run() {
						setProgressBarVisible(false);
						mResponseTextView.setText(response);
						mAcceptButton.setEnabled(true);
						mDeclineButton.setEnabled(true);
					}
				});
			}

			@Override
			public void webServiceFail(final String message, Bundle bundle) {
				runOnUiThread(new Runnable() {
					public void run() {
						setProgressBarVisible(false);
						mAcceptButton.setEnabled(true);
						mDeclineButton.setEnabled(true);
						// Here message is the server's failure text, since this parameter hides
						// the typed message.
						ActivityUtility.showShortToastMessage(QuickMeetingResponseDetails.this, message);
					}
				});
			}
		};
	}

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
