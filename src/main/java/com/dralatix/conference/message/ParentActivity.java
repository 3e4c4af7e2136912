/*
 * Base for message list screens that also serves as the MessageFactory callback. The center bar
 * button starts a download when online, calling checkingForNewMessages first; success and failure
 * both end in finishedCheckingForNewMessages, which subclasses implement. Row clicks open the
 * message details with the row id and the current folder, and the right button opens the compose
 * view.
 */
package com.dralatix.conference.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.MessageSearchActivity;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;

public abstract class ParentActivity extends  QMListActivity implements MessageFactory.MessageFactoryCallBack{
	public MessageFactory mFactory;
	protected String folder;
	protected Button refreshButton;
	protected Button composeButton;
	
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		
		mFactory = MessageFactory.defaultFactory(this, this, User.getUserAttendeeId());
		onListClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int countIndex, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);bundle.putString("folder", folder);
				launchDetailsActivity(bundle, "MessageDetails");
			}
			
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The factory is one shared instance that other screens may take over, so this activity
		// reclaims the callback every time it resumes.
		mFactory.setCallback(this);
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindListViewContents(int layout) {
		// Only installs the row click listener built in onCreate; subclasses call this before
		// binding their own data.
		mListView.setOnItemClickListener(onListClick);
	}	

	@Override
    protected void launchSearchView(){
		
    	Intent messageSearchIntent = new Intent(this,  MessageSearchActivity.class);

    	Bundle bundle = new Bundle();
    	
    	// An empty or null folder is left out, so the search screen then gets a bundle with no
    	// folder key.
    	if(!TextUtils.isEmpty(folder)){
    		bundle.putString(QMBundleKeys.SEARCH_MESSAGE_FOLDER,folder);
    	}

    	messageSearchIntent.putExtras(bundle);
    	startActivity(messageSearchIntent);
	}
	@Override
	public void failedToRetrieveMessages(ArrayList<Message> messages) {
		finishedCheckingForNewMessages();
	}

	@Override
	public void finishedRetrievingMessages(ArrayList<Message> messages) {
		finishedCheckingForNewMessages();		
	}
	
	/**
	 * This method gets raised when a click event gets raised from the activity
	 * component at the top. This method is used to push the compose view
	 * 
	 */
	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("component_index", getComponentIndex());
		launchDetailsActivity(new Bundle(), "MessageComposeView");
	}
	
	@Override
	public void onCenterMiddleBarButtonClick(Context c, String title) {
		if (Globals.isOnline(this)) {       
			checkingForNewMessages();
			mFactory.retrieveMessages();
		} else {
			// When offline no request is made and checkingForNewMessages is not called, so the
			// progress state stays as it was.
			Toast.makeText(this, getResources().getString(R.string.missing_required_internet_prefix) + " download latest messages.", Toast.LENGTH_SHORT).show();
		}		
	}
	
	
	protected abstract void checkingForNewMessages();
	protected abstract void finishedCheckingForNewMessages();
}
