package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.message.MessageFactory;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.ReadMessage;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;

/**
 * Polls for messages on a fixed delay, posts a notification when unread messages exist, and
 * reports the unread count to the callback.
 */
public class BackgroundMessageUpdater {
	private Context mContext;
	/**
	 * The field is static, so each new instance replaces the task that every instance removes and
	 * passes to the factory.
	 */
	private static MessageUpdateTask mTask;
	private Handler mHandler;
	private BackgroundMessageUpdaterCallBack mCallBack;
	private MessageFactory mMessageFactory;
	private boolean isStarted = false;
	private boolean requestStop = false;
	/**
	 * Used straight as a postDelayed delay, so it is milliseconds despite its name: 1800000 ms is
	 * 30 minutes.
	 */
	public static int intervalBetweenUpdatesInSeconds = 1800000;
	private static final int NOTIFICATION_ID = 66;
	
	public BackgroundMessageUpdater(Context c, BackgroundMessageUpdaterCallBack callBack){
		mContext = c;
		mTask = new MessageUpdateTask();
		mHandler = new Handler();
		mCallBack = callBack;
	}
	
	public void setCallback(BackgroundMessageUpdaterCallBack callBack){
		mCallBack = callBack;
	}
	
	public int getNumberOfUnreadMessages(){
		int numberOfUnreadMessages = ReadMessage.getNumberOfUnreadMessages(User.getUserAttendeeId());
		return numberOfUnreadMessages;
	}
	
	public void startMessageUpdate(){
		// isStarted turns true after the first run and is never reset here, so once it has run
		// this call does nothing.
		if (!isStarted){
			mHandler.removeCallbacks(mTask);
			mHandler.postDelayed(mTask, 100);
		}
	}
	
	public void stopMessageUpdate(){
		mHandler.removeCallbacks(mTask);
		// Also stops a run that is in progress from scheduling the next one; setRequestStop(false)
		// alone does not restart polling.
		requestStop = true;
	}
	
	private class MessageUpdateTask implements Runnable, MessageFactory.MessageFactoryCallBack {

		@Override
		public void run() {
			// When no one is logged in, the fetch is skipped but the polling keeps its schedule.
			if (User.getUserLoggedIn()){
				mMessageFactory = MessageFactory.defaultFactory(mContext, this, User.getUserAttendeeId());
				mMessageFactory.setCallback(mTask);
				mMessageFactory.retrieveMessages();
			}
			isStarted = true;
			if (!requestStop){
				mHandler.postDelayed(this, intervalBetweenUpdatesInSeconds);
			}
			
			
		}
		
		@Override
		public void finishedRetrievingMessages(ArrayList<Message> messages) {
			int numberOfUnreadMessages = ReadMessage.getNumberOfUnreadMessages(User.getUserAttendeeId());
			
			// The notification needs both unread messages and at least one message in this fetch;
			// the badge below is updated either way.
			if (numberOfUnreadMessages > 0 && !messages.isEmpty()) {
				String notificationContentTitle = "Message Notification from " +  mContext.getResources().getString(R.string.AppName);
				String ticker = "You have " + numberOfUnreadMessages + " new messages";
				
				Intent messagesIntent = NotificationUtility.getNotificationIntent(mContext, 5);  
				
				NotificationUtility.showNotification(mContext, NOTIFICATION_ID, ticker, notificationContentTitle, messagesIntent);
				
			} 
			
			// Throws if the updater was built or later set with a null callback.
			mCallBack.updateMessageBadge(numberOfUnreadMessages);
			
		}

		@Override
		public void failedToRetrieveMessages(ArrayList<Message> messages) {
			
		}
	}
	
	public interface BackgroundMessageUpdaterCallBack{
		public void updateMessageBadge (int messageCount);
	}

	public boolean isRequestStop() {
		return requestStop;
	}

	public void setRequestStop(boolean requestStop) {
		this.requestStop = requestStop;
	}
}
