/*
 * Lists the signed-in attendee's messages from one folder, named in the launch extras as "folder",
 * through a cursor adapter. Only the Inbox gets a search button, and a long press offers to remove
 * a message, which inactivates it and requeries the list. A download started from the parent class
 * shows a progress bar until the factory's callback arrives, and then the list is rebuilt from the
 * database.
 */
package com.dralatix.conference.message;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.MessageRowCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;

public class MessagesActivity extends ParentActivity {
	private final static String TAG = "MessagesActivity";
	private Cursor mCursor;
	private MessageRowCursorAdapter messageAdapter;
	private MessageFactory mFactory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		mFactory = MessageFactory.defaultFactory(this, this, User.getUserAttendeeId());
		
		setupActivity();
		
		mListView.setLongClickable(true);
		this.registerForContextMenu(mListView);
		folder = getIntent().getExtras().getString("folder");
		
		if (folder.equals("Inbox")){
			leftMiddleBarButton.setVisibility(View.VISIBLE);
			leftMiddleBarButton.setBackgroundResource(R.drawable.button_search);
			leftMiddleBarButton.setText(R.string.button_search);
			leftMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();					
					bundle.putString(QMBundleKeys.SEARCH_MESSAGE_FOLDER,folder);
					
	    			// The search screen is loaded by class name; if the class cannot be found the
	    			// stack trace is printed and nothing opens.
	    			try {
	    				@SuppressWarnings("rawtypes")
                        Class c = Class.forName("com.dralatix.conference.search.MessageSearchActivity");
	    				
	    				Intent intent = new Intent(MessagesActivity.this, c);
	    				intent.putExtras(bundle);
	    				startActivity(intent);
	    			} catch (ClassNotFoundException e) {
	    				e.printStackTrace();
	    			}
				}
			});
		} else
			leftMiddleBarButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onRestart(){
	   super.onRestart();
		// Restores the button's look when the activity comes back; the click listener set in
		// onCreate stays attached.
		if (folder.equals("Inbox")){
			leftMiddleBarButton.setVisibility(View.VISIBLE);
			leftMiddleBarButton.setBackgroundResource(R.drawable.button_search);			
			leftMiddleBarButton.setText(R.string.button_search);
		} else
			leftMiddleBarButton.setVisibility(View.GONE);
	}	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == mListView.getId()){
			menu.setHeaderTitle("Delete");
			menu.add("Remove from " + folder);		
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		try{
			Cursor c = messageAdapter.getCursor();
			// info.position is the row's index in the adapter's cursor, so moving there and
			// building a Message reads that row. Any error is printed, and the menu still reports
			// the item as handled.
			c.moveToPosition(info.position);
			Message msg = new Message(c);
			msg.inactivate();
			refresh();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setRowContentView(R.layout.message_row);
	}
	
	private void updateLastMessageUpdateTime() {
	}

	@Override
	protected void bindListViewContents(int layout) {
		super.bindListViewContents(layout);
		// Each rebind runs a fresh query; the first call creates the adapter, and later calls swap
		// in the new cursor through changeCursor.
		mCursor = Message.getMessagesFrom(folder, User.getUserAttendeeId());
		super.showCursorCount(mCursor, TAG);
		if(messageAdapter == null) {
			messageAdapter = new MessageRowCursorAdapter(this, mCursor, layout, folder);
			mListView.setAdapter(messageAdapter);	
			mListView.requestFocus();
		} else {
			messageAdapter.changeCursor(mCursor);
		}
	
		manageCursor(mCursor, TAG);
	}

	@Override
	protected void checkingForNewMessages() {
		setProgressBarVisible(true);
	}

	@Override
	protected void finishedCheckingForNewMessages() {
	
		// The factory calls this from inside the web service callback, so the view work is posted
		// to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setProgressBarVisible(false);
				
				updateLastMessageUpdateTime();      
				refresh();
			}
		});
	}

}
