/*
 * Shows the message center screen, with an Inbox row and a Sent row, the number of unread messages
 * and the time of the last server update. Both rows open the same "MessageBox" details screen, and
 * the bundle's "folder" value tells it which folder to show. The parent class calls
 * checkingForNewMessages and finishedCheckingForNewMessages around a message check. The progress
 * bar is shown when a check starts. When the check finishes, the unread count and the time stamp
 * are refilled, and this hides the bar again. If the global messaging type is email, the screen
 * hands over to the composer and closes itself.
 */
package com.dralatix.conference.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.ReadMessage;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;

public class MessageCenterActivity extends ParentActivity {

    private static final String TAG = MessageCenterActivity.class.getSimpleName();

	   private ViewGroup inboxVG;
	    private TextView inboxNumTV;
	    private TextView inboxTV;


	    private ViewGroup sentVG;
	    private TextView sentTV;
	    
	    public TextView updateTimeStampTV;


	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.message_center);

	        // inbox
	        inboxVG  =  (ViewGroup) findViewById(R.id.inbox);
	        inboxVG.setClickable(true);
	        inboxVG.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // The title and the folder both go to launchDetailsActivity, and the Sent
	                // listener below uses the same target, so only these bundle values separate
	                // the two folders.
	                Bundle b = new Bundle();
	                b.putString("activity_title", "Inbox");
	                b.putString("folder", "Inbox");
	                launchDetailsActivity(b, "MessageBox");
	            }
	        });


	        // sent messages
	        sentVG = (ViewGroup) findViewById(R.id.sent);
	        sentVG.setClickable(true);
	        sentVG.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Bundle b = new Bundle();
	                b.putString("activity_title", "Sent");
	                b.putString("folder", "Sent");
	                launchDetailsActivity(b, "MessageBox");
	            }
	        });

	        // These lookups must run before the styling and the update calls below, because each
	        // of those calls writes to these views.
	        inboxNumTV = (TextView) findViewById(R.id.inbox_num);
	        sentTV = (TextView) findViewById(R.id.sent_text);
	        inboxTV = (TextView) findViewById(R.id.inbox_text);
	        updateTimeStampTV = (TextView) findViewById(R.id.lastUpdateTimeText);

	        // The count takes the stylesheet's secondary color, so it stands apart from the three
	        // text rows, which share the row title color.
	        inboxNumTV.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
	        inboxTV.setTextColor(QMDefaultStyleSheet.getTextRowTitleColor());
	        sentTV.setTextColor(QMDefaultStyleSheet.getTextRowTitleColor());
	        updateTimeStampTV.setTextColor(QMDefaultStyleSheet.getTextRowTitleColor());

	        // setupActivity runs before bindContents, and redirect runs after both. In email mode,
	        // finish() only marks the activity to close, so the rest of onCreate still runs on the
	        // views set up here.
	        setupActivity();
	        bindContents();
	        redirect();
	        onCenterMiddleBarButtonClick(this, null);
	        
	        // The count and the time stamp are filled once here, so the screen has values before
	        // any check reports back.
	        updateNumberOfMailsInInbox();
	        updateLastServerUpdateTime();
	    }
	    
	    

		/**
		 * Only the email messaging type redirects. In that case the composer opens with no preset
		 * attendee and this screen finishes. Any other type leaves the message center in place.
		 */
		private void redirect() {
	    	if (Globals.SETTINGS.MESSAGING_TYPE_OPTION == Message.MESSAGING_TYPE.email) {
				// User settings indicate we should use devices email system so open the compose message view now
		     		ActivityUtility.startInAppMessageComposerForAttendee(this, null);
					finish();
						
			} 
		} 
	    
	    @Override
	    public void onResume() {
	    	super.onResume();
	    	// The progress bar is shown before the parent's center-button action runs, so a check
	    	// started on resume is visible at once.
	    	checkingForNewMessages();
	    	onCenterMiddleBarButtonClick(this, null);
	    }
	    

		protected void updateNumberOfMailsInInbox() {
			// The count comes from the current user's attendee id. numUnread + "" turns the int
			// into text, so 3 is shown as "3".
			int numUnread = ReadMessage.getNumberOfUnreadMessages(User.getUserAttendeeId());
			inboxNumTV.setText(numUnread+"");
			// The bar is hidden here because a fresh count marks the end of a check. The
			// finished-check path depends on this to clear the progress state.
			setProgressBarVisible(false);
		}

		protected void updateLastServerUpdateTime() {
	    	//MMM d, yyyy - h:mm a
			String serverUpdateTime;
	    	// The key is the current context name (default "Default") followed by
	    	// "lastUpdateTime", so each context keeps its own time. 0L is returned when nothing
	    	// has been stored yet.
	    	long lastUpdateTimeLong = QMSharedPreferenceUtility.getLongSharedPreferences(this, DatabaseInfo.getCurrentContextName("Default")+"lastUpdateTime", 0L);
	    	serverUpdateTime = DateTimeExtensions.formatTime(lastUpdateTimeLong,"MMM d, yyyy - h:mm a");
	    	updateTimeStampTV.setText("Updated: " + serverUpdateTime);
	    }
	    
		@Override
		protected void checkingForNewMessages() {
			setProgressBarVisible(true);
		}

		@Override
		protected void finishedCheckingForNewMessages() {
			// The view updates are posted with runOnUiThread, so the finished callback can be
			// called from any thread. Order matters here: checkingForNewMessages shows the bar,
			// and updateNumberOfMailsInInbox then hides it, so the bar ends hidden.
			runOnUiThread(new Runnable(){
				public void run(){
					checkingForNewMessages();
					updateNumberOfMailsInInbox();
					updateLastServerUpdateTime();
				}
			});
		}

		/**
		 * This screen has no list of its own, so the list-binding hook is left empty.
		 */
		@Override
		protected void bindListViewContents(int layout) {
			
		}
	    
	    
	 

}
