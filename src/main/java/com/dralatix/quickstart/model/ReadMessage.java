package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * 
 * Active record for the ReadMessages table in the user database.
 *  
 */
public class ReadMessage extends ActiveRecord { 

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ReadMessages.toString(); 

	public static final String ReadMessageId = "readMessageId";
	public static final String AttendeeId = "attendeeId";
    public static final String MessageId = "messageId";


    /**
     * Generates an empty class that handles a new or non-existent ReadMessage.
     */
   public ReadMessage() { 
       super(TABLE_NAME, "UserInfoDB.db"); 
   } 
   
   public ReadMessage(Cursor cursor) { 
       super(TABLE_NAME, cursor, "UserInfoDB.db"); 
   }

    /**
     * @param itemId The messageId to be retrieved for the current user.
     */
	public ReadMessage(String itemId) { 
		super(TABLE_NAME, "UserInfoDB.db");
        // Reads are limited to the signed-in user's attendee id, as given by
        // User.getUserAttendeeId().
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MessageId, itemId)
                .setWhereClause(AttendeeId, User.getUserAttendeeId())
                .execute();
	}
	
	/**
     * @param itemId The messageId to be retrieved.
     * @param attendeeId The user AttendeeId that created the ReadMessage 
     */
    public ReadMessage(String itemId, String attendeeId) { 
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MessageId, itemId)
                .setWhereClause(AttendeeId, attendeeId)
                .execute();
    }
    
    /**
     * Retrieves all ReadMessage rows.
     * 
     * @return ReadMessage Cursor
     */
    public static Cursor getReadMessages() {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .execute();
        return cursor;
    }
    
    /**
     * Retrieves the ReadMessage rows for a messageId
     * @param messageId
     * @param attendeeId ignored when empty
     * @return ReadMessage wrapping the result cursor
     */
    public static ReadMessage getReadMessagesWithMessageId(String messageId, String attendeeId) {
        QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MessageId, messageId);
        // An empty attendeeId drops that filter, so read rows for the message from any attendee
        // are returned.
        if(!TextUtils.isEmpty(attendeeId)) {
            qb.setWhereClause(AttendeeId, attendeeId);
        }
        final Cursor c = qb.execute();
        return new ReadMessage(c);
    }
    
    /**
     * Retrieves the number of unread messages, given the AttendeeId of the unread messages
     * @param recipientId
     * @return the total number of messages minus the distinct read ones among them
     */
    public static int getNumberOfUnreadMessages(String recipientId) {
        // Distinct message ids are counted so a message marked read more than once is subtracted
        // only once.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("count( DISTINCT messageId)")
                .setFrom(TABLE_NAME)
                .setGroupBy(AttendeeId)
                .setWhereClause(AttendeeId, recipientId)
                .setWhere("messageId IN (SELECT messageId FROM Messages WHERE folderType = 'Inbox' AND qmActive = 1)")
                .execute();
        // The unread count is the total messages for the recipient minus the distinct read ones:
        // 10 messages with 3 read gives 7.
        int numTotal = Message.getNumberOfMessages(recipientId);
        // With no read rows, the full total is returned.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int num = cursor.getInt(0);
                numTotal = numTotal - num;
            }
        }
        cursor.close();
        return numTotal;
    }

}
