/*
 * Pulls messages from a JSON-RPC web service and merges them into the local message database, with
 * one shared factory for all callers. defaultFactory points that single instance at the latest
 * context, callback and attendee and reloads the stored sync time, and retrieveMessages then asks
 * the server for messages relative to that time. On a response, parseMessageResponse writes the
 * whole batch in one transaction and the callback hears of success or failure. Only after a
 * successful merge is the server's timestamp saved, per attendee, in shared preferences for the
 * next request.
 */
package com.dralatix.conference.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Message;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MessagesModule;

import java.util.ArrayList;

public class MessageFactory {

	/**
	 * Last batch handed over by the web service; the same list is passed on to
	 * finishedRetrievingMessages.
	 */
	private ArrayList<Message> messages;
	private static MessageFactory factory;
	private long mLastUpdateTime = 0;

	private MessageFactoryCallBack mCallback;
	private Context mContext;
    private String mAttendeeId;

	private final static String TAG = MessageFactory.class.getSimpleName();
	
	public interface MessageFactoryCallBack{
		public void finishedRetrievingMessages(ArrayList<Message> messages);
		public void failedToRetrieveMessages(ArrayList<Message> messages);
	}
	
	/**
	 * Every call overwrites the shared instance's context, callback and attendee, so the most
	 * recent caller receives the results. The attendee and context must be set before
	 * _getLastUpdateTime runs, because that method reads preferences through the context and
	 * compares against the attendee.
	 */
	public static MessageFactory defaultFactory(Context context, MessageFactoryCallBack callback, String attendeeId){
		if(factory == null){
			factory = new MessageFactory();
		}
		factory.mContext = context;
		factory.mCallback = callback;
        factory.mAttendeeId = attendeeId;
		factory.mLastUpdateTime = factory._getLastUpdateTime();
		return factory;
	}
    
	public void setCallback(MessageFactoryCallBack callback) {
		factory.mCallback = callback;
	}
	
	/**
	 * The stored sync time goes out as a string; when no time is stored for this attendee the
	 * request carries "0".
	 */
	public void retrieveMessages(){	
		WebServiceCallback cb = new WebServiceCallback() {
				
			public void webServiceFail(String errorMessage, Bundle bundle) {
				mCallback.failedToRetrieveMessages(null);
			}
				
			public void webServiceCallback(ArrayList<? extends ActiveRecord> arrayList, Bundle responseBundle) {
				messages = (ArrayList<Message>) arrayList;
				try {
					parseMessageResponse(messages);
				} catch (RuntimeException e) {
					mCallback.failedToRetrieveMessages(null);
					return;
				}
				mCallback.finishedRetrievingMessages(messages);					
				setLastUpdateTime(Long.parseLong(responseBundle.getString("vintageTimestamp")));
			}	
		};
			
		WebService msgRpc = new JSONRPCWebService(cb);
		
		MessagesModule.getMessages(msgRpc, _getLastUpdateTime()+"");
	}
	
	/**
	 * Rows are matched by messageId plus folderType; a row already stored takes only its qmActive
	 * and isRead flags from the server copy, while a message not yet stored is saved whole.
	 */
	private void parseMessageResponse(ArrayList<Message> messageList){
		
		// Holds the lock of the one shared connection (see ActiveRecord.save): a query of another thread
		// inside the transaction would switch it, and endTransaction would miss this database.
		synchronized (Database.class) {
		Database db = Database.getInstance(Globals.context, "UserInfoDB.db");
		db.beginTransaction();
		try{

			for(int i = 0; i < messageList.size(); i++){				
				Message messageJson = messageList.get(i);
				String messageId = messageJson.getString("messageId");
				String folderType = messageJson.getString("folderType");
				Message messageDb = new Message(messageId, folderType);
				boolean exists = messageDb.exists();
				if(exists){
					messageDb.setValue("qmActive", messageJson.getInt("qmActive"));
					messageDb.setValue("isRead", messageJson.getInt("isRead"));
					messageDb.save();
					
				} else {
                    messageJson.save();
				}
				
				messageJson.invalidate();
				messageDb.invalidate();
				// Lets other threads use the database during a long batch, taking the lock back
				// without a pause.
				db.yieldIfContendedSafely(0);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(TAG,"Could not commit JSON update: " + e.getMessage());
			throw new RuntimeException(e);
		}finally{
			db.endTransaction();
		}
		}
	}

	/**
	 * The attendee is stored next to the time so that a different attendee does not reuse it; both
	 * keys carry the current context name as a prefix.
	 */
	private void setLastUpdateTime(long lastUpdateTime) {
        QMSharedPreferenceUtility.putLongSharedPreferences(mContext, DatabaseInfo.getCurrentContextName("Default") + "lastUpdateTime", lastUpdateTime);
        QMSharedPreferenceUtility.putStringSharedPreferences(mContext, DatabaseInfo.getCurrentContextName("Default") + "lastUpdateTimeAttendeeId", mAttendeeId);
	}
	
	/**
	 * Returns the stored time only when it was saved for the same attendee; for example, a time
	 * saved for attendee "A" read while the attendee is "B", or no attendee saved at all, gives 0.
	 */
	public long _getLastUpdateTime() {
        long _lastUpdateTime = QMSharedPreferenceUtility.getLongSharedPreferences(mContext, DatabaseInfo.getCurrentContextName("Default") + "lastUpdateTime", 0);
        String lastServerUpdateTimeAttendeeId = QMSharedPreferenceUtility.getStringSharedPreferences(mContext, DatabaseInfo.getCurrentContextName("Default") + "lastUpdateTimeAttendeeId", null);
        if (!TextUtils.isEmpty(lastServerUpdateTimeAttendeeId)) {
            if (!lastServerUpdateTimeAttendeeId.equals(mAttendeeId)) {
                _lastUpdateTime = 0;
            }
        } else {
            _lastUpdateTime = 0;
        }
        
        return _lastUpdateTime;
    }
	

	/**
	 * Formats mLastUpdateTime, which is read in defaultFactory and is not refreshed after a
	 * successful download.
	 */
	public String getLastUpdateTime() {
		
		String time = DateTimeExtensions.formatTime(mLastUpdateTime, "MMM d, yyyy - h:mm a");
		
		return time;
	}
}
