/*
 * Shows one message and the actions allowed on it. The parent's onCreate loads the message and
 * folder, and bindContents then fills in the names, subject, formatted sent time and HTML body,
 * and wires the from row to an attendee screen. onResume rebuilds the message from the same "ID"
 * extra and picks which bar button appears: none for "Admin", forward for Sent, and reply for
 * Inbox when the sender allows messages. Download callbacks from the factory switch to the UI
 * thread to update the body and close the progress dialog built in onCreateDialog.
 */
package com.dralatix.conference.message.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class MessageDetailsActivity extends ParentDetailsActivity {
	private static final String TAG = MessageDetailsActivity.class
			.getSimpleName();
	/**
	 * Ids for the activity's managed dialogs; onCreateDialog switches on them, and dismissDialog
	 * must use the same value.
	 */
	private static final int DIALOG_PROGRESS = 1212;
	private static final int DIALOG_WEBSERVICE_ALERT = 1213;

	private ProgressDialog progressDialog = null;

	private AQuery aq;

	private WebView bodyWebView;
	private TextView fromTextView;
	private TextView toTextView;
	private View toLayout;
	private TextView subjectTextView;
	private LinearLayout fromAttendeeView;
	private ImageView fromAttendeeImageView;
	private ImageView attendeeInfoIndicator;

	/**
	 * onCreate method for activity lifecycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate sets mDetailObject and folder, and bindContents below reads both,
		// so this call must come first.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_details);

		setupActivity();

		bodyWebView = (WebView) findViewById(R.id.messageDetailsBodyWebView);
		fromTextView = (TextView) findViewById(R.id.messageDetailsFrom);
		toTextView = (TextView) findViewById(R.id.messageDetailsTo);
		toLayout = findViewById(R.id.messageDetailsToLayout);
		subjectTextView = (TextView) findViewById(R.id.messageDetailsSubject);
		dateTextView = (TextView) findViewById(R.id.messageDetailsDate);

		fromAttendeeView = (LinearLayout) findViewById(R.id.fromAttendeeView);
		fromAttendeeImageView = (ImageView) findViewById(R.id.fromAttendeeImageView);
		attendeeInfoIndicator = (ImageView) findViewById(R.id.attendeeInfoIndicator);
		fromAttendeeImageView.setVisibility(View.GONE);
		// Must follow the view lookups above, since bindContents writes into every one of those
		// fields.
		bindContents();
	}

	protected void setupActivity() {
		super.setupActivity();
		aq = new AQuery(this);
	}

	@Override
	public void onResume() {
		super.onResume();
        long _id = getIntent().getExtras().getLong("ID");
		// Each resume invalidates the previous Message and builds a new one from the intent's id,
		// then rebuilds sender and recipient from it.
		if (mDetailObject != null) {
			mDetailObject.invalidate();
		}
		mDetailObject = new Message(_id);

		sender = new Attendee(mDetailObject.getString("senderId"));
		recipient = new Attendee(mDetailObject.getString("recipientId"));

		TextView titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(mDetailObject.getString("subject"));

		// Admin messages get neither button. Otherwise the folder decides: Sent shows only the
		// forward button, Inbox shows only reply when the sender's allowMessage is true, and any
		// other folder shows neither.
		if (mDetailObject.getString("senderId").equals("Admin")) {
			rightMiddleBarButton.setVisibility(View.GONE);
			centerMiddleBarButton.setVisibility(View.GONE);
			fromTextView.setText("Admin");
		} else {
			if (folder.equals("Sent")) {
				rightMiddleBarButton.setVisibility(View.GONE);
				centerMiddleBarButton.setBackgroundResource(R.drawable.button_forward);
				centerMiddleBarButton.setText(R.string.button_forward);
				centerMiddleBarButton.setVisibility(View.VISIBLE);
			} else if (folder.equals("Inbox")) {
				if (sender.getBoolean("allowMessage")) {
					rightMiddleBarButton.setVisibility(View.VISIBLE);
					centerMiddleBarButton.setVisibility(View.GONE);
				} else {
					rightMiddleBarButton.setVisibility(View.GONE);
					centerMiddleBarButton.setVisibility(View.GONE);
				}

			} else {
				rightMiddleBarButton.setVisibility(View.GONE);
				centerMiddleBarButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void bindContents() {

		sender = new Attendee(mDetailObject.getString("senderId"));
		recipient = new Attendee(mDetailObject.getString("recipientId"));

		// A broadcast to "ALL" sets only the To text and leaves From unchanged. In Sent, To gets
		// the sender attendee's name and From gets recipientName. Elsewhere, To gets the recipient
		// attendee's name and From gets senderName.
		if (mDetailObject.getString("recipientId").equals("ALL")) {
			TextUtility.setText(toTextView, "ALL");
		} else {
			if (folder.equals("Sent")) {
				TextUtility.setText(toTextView, sender.getFullName());
				TextUtility.setText(fromTextView, mDetailObject.getString("recipientName"));
			} else {
				TextUtility.setText(toTextView, recipient.getFullName());
				TextUtility.setText(fromTextView, mDetailObject.getString("senderName"));
			}
		}
		if (((Message) mDetailObject).isMessageInboxType()) {
			toLayout.setVisibility(View.GONE);
		} else {
			toLayout.setVisibility(View.GONE);
		}

		subjectTextView.setText(mDetailObject.getString("subject"));

		try {
			String receivedTime = DateTimeExtensions.formatTime(mDetailObject.getLong("sentTime"), "MMM d, yyyy - h:mm a");
			dateTextView.setText(receivedTime);
		} catch (NumberFormatException e) {
			ActivityUtility.showDebugMessage(this, e.getMessage());
		}

		String body = mDetailObject.getString("body");
		if (!TextUtils.isEmpty(body)) {
			// The body is loaded as HTML, where raw line breaks would collapse, so "Hi\nBye"
			// becomes "Hi<br/>Bye". An empty or null body leaves the WebView untouched.
			body = body.replaceAll("\n", "<br/>");

			bodyWebView.loadDataWithBaseURL("www.fake.com", body, "text/html", "utf-8", "www.fake.com");
		}

		// In Inbox the row opens the sender's attendee details, and in Sent it opens the
		// recipient's, each only if that attendee exists. In every other case the indicator is
		// hidden and the row is made unclickable.
		if (sender.exists() && folder.equals("Inbox")) {
			attendeeInfoIndicator.setVisibility(View.VISIBLE);
			fromAttendeeView.setClickable(true);
			fromAttendeeView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							// The sender field is read when the row is clicked, so the attendee
							// that onResume most recently built is the one used.
							bundle.putLong("ID", sender.getId());
							launchDetailsActivity(bundle, "AttendeeDetails");
						}
					});
		} else if (recipient.exists() && folder.equals("Sent")) {
			attendeeInfoIndicator.setVisibility(View.VISIBLE);
			fromAttendeeView.setClickable(true);
			fromAttendeeView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putLong("ID", recipient.getId());
							launchDetailsActivity(bundle, "AttendeeDetails");
						}
					});
		} else {
			attendeeInfoIndicator.setVisibility(View.GONE);
			fromAttendeeView.setClickable(false);
		}
	}

	@Override
	protected void styleViews() {

	}

	/**
	 * This is the callback when message has failed to be downloaded from the
	 * server
	 */
	public void failedReadingMessage() {
		// These callbacks come from the message factory, so the dialog work is posted to the UI
		// thread.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					dismissDialog(DIALOG_PROGRESS);
				} catch (IllegalArgumentException e) {
					Log.d(TAG, e.getMessage()
							+ " - Dialog_progress was never shown");
				}

			}
		});

	}

	/**
	 * This is the callback when message has been successfully downloaded from
	 * the server
	 */
	public void finishedReadingMessage(final Message newMessage) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				// Puts the downloaded message's body into the WebView as-is and closes the
				// progress dialog.
				bodyWebView.loadDataWithBaseURL("www.fake.com", newMessage.getString("body"), "text/html", "utf-8", "www.fake.com");
				dismissDialog(DIALOG_PROGRESS);

			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialogToReturn;
		switch (id) {
		case DIALOG_PROGRESS:
			progressDialog = ActivityUtility.getProgressDialog(this, true, "",
					"Downloading message...");
			dialogToReturn = progressDialog;
			break;
		case DIALOG_WEBSERVICE_ALERT:
			AlertDialog.Builder builder = ActivityUtility
					.getAlertDialogBuilder(this);
			// Not cancelable, so the dialog closes only through OK. The empty listener is enough
			// because AlertDialog buttons dismiss the dialog on their own.
			builder.setMessage("Web Service failed  - ")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			AlertDialog a = builder.create();
			dialogToReturn = a;
			break;
		default:
			// Ids this class does not define go to the superclass.
			dialogToReturn = super.onCreateDialog(id);
			break;
		}
		return dialogToReturn;
	}
}
