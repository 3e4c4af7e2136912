package com.dralatix.conference.message;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MessagesModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "MessageConversationListing" screen: one conversation with a partner (extra "toAttendeeId"),
 * its messages oldest first, and a field to send the next one in the app. Opened without a partner
 * it starts a new conversation with the attendee named in the "To" field.
 */
public class MessageConversationDetailsActivity extends ParentActivity {

	private static final String TAG = MessageConversationDetailsActivity.class.getSimpleName();

	private String mPartnerId;
	private MultiAutoCompleteTextView mWhoTextView;
	private EditText mMessageEditText;
	private Map<String, String> mNamesToAttendeeIds = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_conversation_details);
		mPartnerId = getIntent().getStringExtra("toAttendeeId");
		setupActivity();
		bindContents();
		setRowContentView(R.layout.message_conversation_message_row);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The partner's new messages come with the next fetch.
		onCenterMiddleBarButtonClick(this, null);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mWhoTextView = (MultiAutoCompleteTextView) findViewById(R.id.whoMultiAutoCompleteTextView);
		mMessageEditText = (EditText) findViewById(R.id.messageInputEditText);
		findViewById(R.id.messageSendButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
	}

	@Override
	protected void bindContents() {
		if (!TextUtils.isEmpty(mPartnerId)) {
			findViewById(R.id.messageConversationInfoLayout).setVisibility(View.GONE);
			return;
		}
		// A new conversation: any attendee who accepts messages.
		ArrayList<String> names = new ArrayList<String>();
		Cursor cursor = Attendee.getAttendeesListByMessageSetting();
		for (Attendee attendee : Attendee.getAttendees(cursor)) {
			names.add(attendee.getFullName());
			mNamesToAttendeeIds.put(attendee.getFullName(), attendee.getString(Attendee.AttendeeId));
		}
		cursor.close();
		mWhoTextView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, names));
		mWhoTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
	}

	@Override
	protected void bindListViewContents(int layout) {
		if (TextUtils.isEmpty(mPartnerId)) {
			return;
		}
		Message.markAllConversationMessagesAsReadByAttendeeId(mPartnerId);
		Cursor cursor = Message.getAllConversationMessages(mPartnerId);
		manageCursor(cursor, TAG);
		setListAdapter(new ConversationMessageAdapter(this, cursor, layout), "No messages yet.");
		mListView.setSelection(cursor.getCount() - 1);
	}

	private void sendMessage() {
		if (TextUtils.isEmpty(mPartnerId)) {
			String who = mWhoTextView.getText().toString();
			String match = null;
			for (String name : mNamesToAttendeeIds.keySet()) {
				if (who.contains(name) && (match == null || name.length() > match.length())) {
					match = name;
				}
			}
			if (match != null) {
				mPartnerId = mNamesToAttendeeIds.get(match);
				setTitle(match);
			}
			if (TextUtils.isEmpty(mPartnerId)) {
				ActivityUtility.showShortToastMessage(this, "Please enter a recipient.");
				return;
			}
			findViewById(R.id.messageConversationInfoLayout).setVisibility(View.GONE);
		}
		String body = mMessageEditText.getText().toString();
		if (TextUtils.isEmpty(body.trim())) {
			ActivityUtility.showShortToastMessage(this, "Please enter some text for the message body before sending.");
			return;
		}
		ArrayList<String> attendeeIds = new ArrayList<String>();
		attendeeIds.add(mPartnerId);
		MessagesModule.sendAppMessage(new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
				runOnUiThread(new Runnable() {
					public void run() {
						mMessageEditText.setText("");
						// The message comes back with the fetch, in the Sent folder.
						onCenterMiddleBarButtonClick(MessageConversationDetailsActivity.this, null);
					}
				});
			}

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				runOnUiThread(new Runnable() {
					public void run() {
						ActivityUtility.showShortToastMessage(MessageConversationDetailsActivity.this,
								TextUtility.getTextFromResource(MessageConversationDetailsActivity.this, R.string.Messages_FailedToDeliverMessage));
					}
				});
			}
		}), attendeeIds, "", body);
	}

	@Override
	protected void checkingForNewMessages() {
		setProgressBarVisible(true);
	}

	@Override
	protected void finishedCheckingForNewMessages() {
		runOnUiThread(new Runnable() {
			public void run() {
				setProgressBarVisible(false);
				refresh();
			}
		});
	}

	/**
	 * A message of the conversation: the partner's with the image on the left, the user's own with
	 * the image on the right.
	 */
	private static class ConversationMessageAdapter extends QMCursorAdapter {

		public ConversationMessageAdapter(Context context, Cursor c, int layout) {
			super(context, c, layout, false);
		}

		@Override
		protected void bindContents(View view, Context context, Cursor cursor) {
			Message message = new Message(cursor);
			boolean own = TextUtils.equals(message.getString(Message.SenderId), User.getUserAttendeeId());
			view.findViewById(R.id.messageSenderImageView).setVisibility(own ? View.INVISIBLE : View.VISIBLE);
			view.findViewById(R.id.messageRecipientImageView).setVisibility(own ? View.VISIBLE : View.INVISIBLE);
			TextUtility.setText((TextView) view.findViewById(R.id.messageContentTextView), message.getString(Message.Body));
			TextUtility.setText((TextView) view.findViewById(R.id.messageRowDate),
					DateTimeExtensions.formatTime(message.getLong(Message.SentTime), "MMM d, yyyy - h:mm a"));
		}

		@Override
		protected void styleContents() {
		}
	}
}
