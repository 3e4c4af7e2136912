package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.message.MessageCenterActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

import org.json.JSONObject;

public class Message extends ActiveRecord {

	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Messages.toString();

    public static final String SortOrder                = "sortOrder";
    public static final String MessageId    		    = "messageId";
    public static final String SenderId     		    = "senderId";
    public static final String SenderName               = "senderName";
    public static final String RecipientId  		    = "recipientId";
    public static final String RecipientName  			= "recipientName";
    public static final String Subject                  = "subject";
    public static final String Body                     = "body";
    public static final String SentTime                 = "sentTime";
    public static final String FolderType               = "folderType";
    public static final String IsMassMessage            = "isMassMessage";
    public static final String IsRead                   = "isRead";
    
    //static fields
    public static final String FOLDER_TYPE_INBOX = "Inbox";
    public static final String FOLDER_TYPE_OUTBOX = "Sent";
    public static final String SENDER_ID_ADMIN = "Admin";
    
    // Messaging is enabled only when the message center component is configured
    public static final boolean isComponentEnabled() {
    	boolean enable = true;
    	QMComponent test = Globals.getComponentWithClass(MessageCenterActivity.class);
    	if(null == test) {
    		enable = false;
    	}
    	return enable;
    }
    
    public enum MESSAGING_TYPE{
        none,
        device,
        inApp,
        email
    }
	
    //Constructors

    public Message(){
        super(TABLE_NAME, "UserInfoDB.db");
    }
    
    public Message(Cursor c) {
    	super(TABLE_NAME, c, "UserInfoDB.db");
    }

    public Message(Cursor c, int position){
        super(TABLE_NAME,c,position, "UserInfoDB.db");
    }
    
    public Message(String id) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere(
                new StringBuilder()
                    .append(Message.MessageId + "='")
                    .append(escapeQuotes(id))
                    .append("'").toString())
            .execute();
    }

    public Message(long id) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere(
                new StringBuilder()
                    .append("_id=")
                    .append(id).toString())
            .execute();
    }

    //Queries
    
    public Message(String messageId, String folderType) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
        		.setSelect("*")
        		.setFrom(TABLE_NAME)
        		.setWhereClause(Message.MessageId, messageId)
        		.setWhereClause(Message.FolderType, folderType)
        		.execute();
    }
    
    
    public Message(JSONObject jObject, String folderType) throws Exception{
        super(jObject, TABLE_NAME, "UserInfoDB.db");
        setValue(FolderType, folderType);
    }
    
    public static Cursor getMessageBy(String messageId, String folderType) {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MessageId, messageId)
                .setWhereClause(FolderType, folderType)
                .execute();

        return cursor;
    }

    public static Cursor getMessagesFrom(String folderType, String recipientId) {
        QueryBuilder qb =  new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME);

        qb.setWhereClause(FolderType, folderType);

        if(folderType.equalsIgnoreCase(FOLDER_TYPE_INBOX)) {
            String where = String.format("(recipientId='%s' or recipientId='ALL') and qmActive = 1", escapeQuotes(recipientId));
            qb.setWhere(where);
        } else {
            qb.setWhereClause(SenderId, recipientId);
            qb.setWhereClause("qmActive", "1");
        }

        qb.setOrderBy(SentTime+" DESC");

        return qb.execute();
    }

	/*
	 * These methods are used  for 1-1 messaging
	 */
	
    public static Cursor getAllConversations() {
    	Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
        .setSelect("*, CASE WHEN recipientId > senderId THEN (recipientId || '_' || senderId) ELSE (senderId || '_' || recipientId) END AS groupId")
        .setFrom(TABLE_NAME)
        .setWhereClause("qmActive", "1")
        .setWhere("(senderId= '" + escapeQuotes(User.getUserAttendeeId()) + "' OR recipientId='" + escapeQuotes(User.getUserAttendeeId()) + "' OR senderId = '" + SENDER_ID_ADMIN + "')")
        .setGroupBy("groupId")
        .setOrderBy("sentTime DESC")
        .execute();
    	return cursor;
    }

    public static Cursor getAllConversationMessages(String participantId) {
    	QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db")
	        .setSelect("*")
	        .setFrom(TABLE_NAME)
            .setWhereClause("qmActive", "1")
	        .setOrderBy("sentTime");

    	if(participantId.equalsIgnoreCase("Admin") || participantId.equalsIgnoreCase("all")){
    		qb.setWhereClause(Message.SenderId, "Admin");
    	}
    	else{
    		String currentAttendeeId = escapeQuotes(User.getUserAttendeeId());
    		String otherAttendeeId = escapeQuotes(participantId);
    		qb.setWhere("((senderId = '" + otherAttendeeId + "' AND recipientId = '" + currentAttendeeId + "') OR (senderId = '" + currentAttendeeId + "' AND recipientId = '" + otherAttendeeId + "'))");
    	}
    	
        Cursor cursor = qb.execute();
        return cursor;
    }
    
    public static void markAllConversationMessagesAsReadByAttendeeId(String attendeeId){
    	Cursor msgCursor = getAllConversationMessages(attendeeId);
    	int count=msgCursor.getCount();
    	for(int i=0; i<count;i++){
    		Message msg = new Message(msgCursor,i);
    		if(!msg.getBoolean(Message.IsRead)){
    			msg.setRead();
    			try {
					msg.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}
    	msgCursor.close();
    }
    
    public static int getNumberOfUnreadMessages(String recipientId) {
        int count = 0;
        Cursor cur = new QueryBuilder(Globals.context, "UserInfoDB.db")
        .setSelect("count(_id)")
        .setFrom(TABLE_NAME)
        .setWhereClause(Message.IsRead, "0")
        .setWhereClause(Message.FolderType, "Inbox")
        .setWhere("(recipientId='ALL' or recipientId='" + escapeQuotes(recipientId) + "')")
        .setWhereClause("qmActive", "1")
        .execute();
        
        if(cur.getCount() > 0){
        	if(cur.moveToFirst()){
        		count =  cur.getInt(0);
        		cur.close();
        	}
        }
        return count;
    }
    
    public static int getNumberOfMessages(String recipientId) {
        int count = 0;
        Cursor cur = new QueryBuilder(Globals.context, "UserInfoDB.db")
        .setSelect("count(_id)")
        .setFrom(TABLE_NAME)
        .setWhereClause(Message.FolderType, "Inbox")
        .setWhere("(recipientId='ALL' or recipientId='" + escapeQuotes(recipientId) + "')")
        .setWhereClause("qmActive", "1")
        .execute();

        if(cur.getCount() > 0){
            if(cur.moveToFirst()){
                count =  cur.getInt(0);
                cur.close();
            }
        }
        return count;
    }

    // Doubles single quotes so that search text can be embedded in a quoted SQL literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    	
    public static Cursor getMessagesListFilterBySenderNameToAttendee(String arg) {
        String tableAlias = Attendee.TABLE_NAME;
        String join = "ConferenceDB." + tableAlias;
        String searchText = escapeQuotes(arg);
        
        Database.getInstance(Globals.context, "UserInfoDB.db").runQuery( "Attach Database '" + Globals.context.getDatabasePath("ConferenceDB.db").getPath() + "' as ConferenceDB" ).close();

        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, join, "attendeeId", Message.SenderId)
            .setWhere(
                new StringBuilder()
                    .append(TABLE_NAME + ".qmActive = 1")
                    .toString(),
                String.format("(" + tableAlias + ".firstName like '%%%s%%' or " 
                		+ tableAlias + ".lastName like '%%%s%%')", searchText, searchText))
            .setOrderBy(
                new StringBuilder()
                    .append(tableAlias + ".lastName, ")
                    .append(tableAlias + ".firstName").toString())
            .execute();
        return cursor;
    }

    public static Cursor getMessagesListFilterBySenderName(String folderType, String arg) {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(
                        new StringBuilder()
                            .append("qmActive=1").toString(),
                        new StringBuilder()
                            .append("folderType='" + escapeQuotes(folderType) + "'").toString(),
                        String.format("senderName like '%%%s%%'", escapeQuotes(arg)))

                .setOrderBy(
                        new StringBuilder()
                                .append(Message.SentTime + " DESC").toString())
                .execute();
        return cursor;
    }
    
    public static Cursor getMessagesListFilterByRecipientName(String folderType, String arg) {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(
                		new StringBuilder()
                        .append("qmActive=1").toString(),
                        new StringBuilder()
                        .append("folderType='" + escapeQuotes(folderType) + "'").toString(),
                        String.format("recipientName like '%%%s%%'", escapeQuotes(arg))

                )

                .setOrderBy(
                        new StringBuilder()
                                .append(Message.SentTime + " DESC").toString())
                .execute();
        
        return cursor;
    }
    
    
    public static Cursor getMessagesListFilterBySubject(String folderType, String arg) {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(
                        new StringBuilder()
                                .append("qmActive=1").toString(),
                        new StringBuilder()
                                .append("folderType='" + escapeQuotes(folderType) + "'").toString(),
                        String.format("subject like '%%%s%%'", escapeQuotes(arg))
                )

                .setOrderBy(
                        new StringBuilder()
                                .append(Message.SentTime + " DESC").toString())
                .execute();

        return cursor;
    }
    
    public static Cursor getMessagesListFilterByBody(String folderType, String arg) {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(
                        new StringBuilder()
                                .append("qmActive=1").toString(),
                        new StringBuilder()
                                .append("folderType='" + escapeQuotes(folderType) + "'").toString(),
                        String.format("body like '%%%s%%'", escapeQuotes(arg))
                )

                .setOrderBy(
                        new StringBuilder()
                                .append(Message.SentTime + " DESC").toString())
                .execute();

        return cursor;
    }


    //Methods

    public boolean setRead(){
        setValue(Message.IsRead, "1");

        /*Create ReadMessage record with time stamp*/
        ReadMessage rm = new ReadMessage();
        rm.setValue("readMessageId", DateTimeExtensions.getCurrentTimeMillis());
        rm.setValue("messageId", this.getString(Message.MessageId));
        rm.setValue("attendeeId", User.getUserAttendeeId());

        try {
            rm.save();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        boolean saved = false;
        try {
            this.save();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saved;
    }

    //Required Methods
    @Override
    public boolean exists(){
        Cursor c = getMessageBy(this.getString(Message.MessageId), this.getString(Message.FolderType));
        boolean retVal = false;
        if(c==null || c.getCount()<1){
            retVal = false;
            c.close();
        }else{
            retVal = true;
            c.close();
        }
        return retVal;
    }

    @Override
    public void save() throws Exception{
        replace();
    }


    // custom methods
    // includes public and private methods

    public boolean isMessageInboxType() {
        String msgFolderType = this.getString(Message.FolderType);
        return Message.FOLDER_TYPE_INBOX.equals(msgFolderType);
    }

    public String getMessageConversationAttendeeId() {
        if (Message.FOLDER_TYPE_INBOX.equals(getString(Message.FolderType))) {
            return getString(Message.SenderId);
        }
        return getString(Message.RecipientId);
    }

    public String getMessageConversationName() {
        if (Message.FOLDER_TYPE_INBOX.equals(getString(Message.FolderType))) {
        	if(getString(Message.SenderId).equalsIgnoreCase("Admin")){
        		return "Admin";
        	}
            return getString(Message.SenderName);
        }
        return getString(Message.RecipientName);
    }
}
