/*
 * Lists message conversations, one row for each other attendee. The rows come from the cursor of
 * all conversations, and the first message seen for each conversation attendee id is kept. A
 * refresh shows the spinner and asks mFactory to retrieve messages. The finished callback hides
 * the spinner and rebuilds the list and its adapter. Tapping a row opens the conversation listing
 * for that attendee. The right bar button opens the listing with an empty bundle, so no attendee
 * is preset.
 */
package com.dralatix.conference.message;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.conference.message.adapter.MessageConversationArrayAdapter;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MessageConversationsActivity extends ParentActivity{
	
	/**
	 * The adapter and the click listener share this list, so a tapped position indexes straight
	 * into it.
	 */
	private ArrayList<Message> mListOfMessages = new ArrayList<Message>();
	private String mUserAttendeeId;
	private QMHeaderRowArrayAdapter<Message> mConversationAdapter;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		styleViews();
		setRowContentView(R.layout.message_conversation_row);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Each resume starts a refresh when online, so the list is rebuilt after returning from a
		// conversation.
		onCenterMiddleBarButtonClick(this, null);
	}

	@Override
    protected void setupActivity() {
		super.setupActivity();
		mUserAttendeeId = User.getUserAttendeeId();
	}
	
	@Override
	protected void bindListViewContents(int layout) {
		// The list is cleared in place so a rebind never adds a second copy of each conversation.
		if (!mListOfMessages.isEmpty()){
			mListOfMessages.clear();
		}
		 

		Set<String> setOfConversationAttendeeIds = new HashSet<String>();
		Cursor cursor = Message.getAllConversations();
				
		// Only the first row for each attendee is kept, in cursor order. For example, rows for A,
		// B, A give two entries: A from row 0 and B from row 1.
		for (int i = 0; i < cursor.getCount(); i++){
			Message qMessage = new Message(cursor, i);
			String attendeeIdToConsider = qMessage.getMessageConversationAttendeeId();
			if (!setOfConversationAttendeeIds.contains(attendeeIdToConsider)) {
				setOfConversationAttendeeIds.add(attendeeIdToConsider);
				mListOfMessages.add(qMessage);			
			}
		
		}
		
		mConversationAdapter = new MessageConversationArrayAdapter(
					this, 
					layout, 
					R.layout.list_view_header, 
					mListOfMessages,
					false,
					Message.class,
					mListView);
		// The text passed here is shown when the list has no conversations.
		setListAdapter(mConversationAdapter, "No Conversations available");
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Message qMessage = mListOfMessages.get(position);
				Bundle b = new Bundle();
				b.putString("toAttendeeId", qMessage.getMessageConversationAttendeeId());
				b.putString("activity_title", qMessage.getMessageConversationName());
				launchDetailsActivity(b, "MessageConversationListing");
			}
		};
		
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void bindContents(){
	}
	
	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		// A new conversation needs a connection. When offline, only the toast is shown.
		if (Globals.isOnline(this)) {
			launchDetailsActivity(new Bundle(), "MessageConversationListing");
		} else {
			Toast.makeText(this, getResources().getString(R.string.missing_required_internet_prefix) + " send a message.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onCenterMiddleBarButtonClick(Context c, String title) {
		if (Globals.isOnline(this)) {
			// The spinner is shown before retrieval starts, and finishedCheckingForNewMessages
			// hides it again and rebinds the list.
			checkingForNewMessages();
			mFactory.retrieveMessages();		
		} else {
			Toast.makeText(this, getResources().getString(R.string.missing_required_internet_prefix) + " download latest messages.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void checkingForNewMessages() {
		// These views are changed through runOnUiThread so the call also works from a non-UI
		// thread.
		runOnUiThread(new Runnable(){
			public void run(){
				loadingProgressBar.setVisibility(View.VISIBLE);
				centerMiddleBarButton.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void finishedCheckingForNewMessages() {
		runOnUiThread(new Runnable(){
			public void run(){
				loadingProgressBar.setVisibility(View.GONE);
				centerMiddleBarButton.setVisibility(View.VISIBLE);
				// The list is rebuilt from the database once retrieval has finished, so newly
				// retrieved conversations appear.
				bindListViewContents(R.layout.message_conversation_row);
			}
		});
	}
}
