/*
 * Stores and looks up the user's scanned objects in the MyScannedObjects table of UserInfoDB.db,
 * each row linking an attendeeId (the scanner) to an objectId and objectType with a timestamp.
 * Constructors either start an empty record or load a cursor by _id, myObjectId, or objectId with
 * an optional attendeeId and objectType. Static helpers build new records, list the current user's
 * scans joined to conference data, test whether a contact was scanned, and render the attendee
 * scans as plain text. getMyLeads returns cursors and lists that the caller must close, while
 * attendeeIsMyLead and prepareMyLeads close their own.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLead extends ActiveRecord {
	
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();
	
	public MyLead() {
		super(TABLE_NAME, "UserInfoDB.db");
	}
	
	public MyLead(Cursor cursor) {
		super(TABLE_NAME, cursor, "UserInfoDB.db");
	}
	
	public MyLead(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position, "UserInfoDB.db");
	}
	
	public MyLead(long _id) {
		super(TABLE_NAME, "UserInfoDB.db");
		// Loads by primary key; the numeric id is joined straight into the where text.
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("_id=" + _id)
		.execute();
	}
	
	public static final String AttendeeId = "attendeeId";
	public static final String ObjectId = "objectId";
	public static final String ObjectType = "objectType";
	public static final String MyObjectId = "myObjectId";
	public static final String TimeStamp = "timeStamp";
	
	public MyLead(String objectId, String attendeeId) {
		super(TABLE_NAME, "UserInfoDB.db");
		QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(ObjectId, objectId);
		
		// A null or empty attendeeId drops this filter, so the lookup then matches rows for that
		// objectId from any attendee.
		if(!TextUtils.isEmpty(attendeeId)) {
			qb.setWhereClause(AttendeeId, attendeeId);
		}
		
		mCursor = qb.execute();
		
	}
	
	public MyLead(String objectId, String attendeeId, String objectType) {
		super(TABLE_NAME, "UserInfoDB.db");
		QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(ObjectId, objectId)
		.setWhereClause(ObjectType, objectType);
		
		if(!TextUtils.isEmpty(attendeeId)) {
			qb.setWhereClause(AttendeeId, attendeeId);
		}
		
		mCursor = qb.execute();
		
	}
	
	public MyLead(String myObjectId) {
		super(TABLE_NAME, "UserInfoDB.db");
		// sqlEscapeString quotes the id, so a value such as O'Neil becomes 'O''Neil' in the where
		// text.
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(MyObjectId + "=" + DatabaseUtils.sqlEscapeString(myObjectId))
		.execute();
	}
	
	/**
	 * Looks up the stored scan for the JSON object's objectId and attendeeId; a missing key raises
	 * JSONException, which is printed and makes the method return null.
	 */
	public static MyLead getMyLeadFromJSONArray(JSONObject myLeadJSON){
		MyLead qMyLead = null;
		
		try {
			qMyLead = new MyLead(myLeadJSON.getString(ObjectId),
					myLeadJSON.getString(AttendeeId));
			
			// When no stored row matches, a fresh unsaved record is returned carrying the JSON
			// objectId and attendeeId.
			if(!qMyLead.exists()){
				qMyLead = new MyLead();
				qMyLead.setValue(ObjectId, myLeadJSON.getString(ObjectId));
				qMyLead.setValue(AttendeeId, myLeadJSON.getString(AttendeeId));
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			qMyLead = null;
		}
		
		return qMyLead;
	}

	/**
	 * Lists the current user's scans of one type, newest first, then by attendee last and first
	 * name; for example objectType "Attendee" selects attendees.* from the join with
	 * ConferenceDB.attendees on the AttendeeId and ObjectId columns.
	 */
	public static Cursor getMyLeads(String objectType) {
		Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
		QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect(objectType.toLowerCase() + "s.*")
		.setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "ConferenceDB." + Attendee.TABLE_NAME, AttendeeId, ObjectId)
		.setWhere("myscannedobjects.attendeeId=" + DatabaseUtils.sqlEscapeString(User.getUserAttendeeId()))
		.setWhereClause(MyLead.ObjectType, objectType)
		.setOrderBy("myscannedobjects.timeStamp DESC", "attendees.lastName", "attendees.firstName");
		
		// Event lists also join the events table, matching its eventId against the scanned
		// objectId.
		if(objectType.equals(Event.class.getSimpleName())){
			 qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "ConferenceDB." + Event.TABLE_NAME, "eventId", ObjectId);
			 // the event rows read myScheduleId, as in the other event lists
			 qb.setSelect("events.*", "(SELECT myScheduleId FROM " + MySchedule.TABLE_NAME + " WHERE objectId = events.eventId) AS myScheduleId");
		}
		
		return qb.execute();
	}
	
	/**
	 * Runs the same query as getMyLeads and returns its row count, so three scanned attendees give
	 * 3.
	 */
	public static int getCountOfMyLeads(String objectType) {
		return getMyLeads(objectType).getCount();
	}
	
	public static boolean attendeeIsMyLead(String contactId){
		// Filters on the current user's attendeeId and on contactId as the objectId, with no
		// objectType filter.
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(MyLead.AttendeeId + "=" + DatabaseUtils.sqlEscapeString(User.getUserAttendeeId()))
		.setWhereClause(MyLead.ObjectId, contactId)
		.execute();
		
		// True only when the returned cursor holds at least one row.
		boolean isMyLead = (cursor != null && cursor.getCount() > 0);
		if (cursor != null) {
			cursor.close();
		}
		return isMyLead;
	}
	
	/**
	 * Walks the cursor from its first row and builds one MyLead per position; an empty cursor
	 * yields an empty list, and the cursor stays open for the caller.
	 */
	public static ArrayList<MyLead> getMyLeads(Cursor cursor) {
		
		ArrayList<MyLead> myLeads = new ArrayList<MyLead>();
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
		
			for(int i = 0; i < cursor.getCount(); i++) {

				MyLead myLead = new MyLead(cursor, i);

				myLeads.add(myLead);

				cursor.moveToNext();
			}
		}
		return myLeads;
	}
	
	/**
	 * Builds a plain-text message: a greeting with the current user's name and lead count, one
	 * block per scanned attendee, and a closing line.
	 */
	public static String prepareMyLeads(Context ctx, String appName) {

		Cursor cursor = getMyLeads(Attendee.class.getSimpleName());


		Attendee qAttendee = new Attendee(User.getUserAttendeeId());

		String myLeads = "";

		myLeads += String.format("Hi %s %s\n", qAttendee.getString("firstName"), 
				qAttendee.getString("lastName"));
		// The count comes from a second run of the same query, so it matches the entries listed
		// below as long as the data does not change between the two runs.
		myLeads += String.format("Attached are your %d leads from the %s mobile application \n\n", 
				getCountOfMyLeads(Attendee.class.getSimpleName()), appName);


		ArrayList<MyLead> listOfMyLeads = getMyLeads(cursor);
		for(MyLead qMyLead : listOfMyLeads) {
			// Each lead's objectId is an attendee id, which is loaded afresh to read its contact
			// fields; invalidate is called on it once those fields are read.
			Attendee qLead = new Attendee(qMyLead.getString(MyLead.ObjectId));

			String name = qLead.getString("firstName") + " "
					+ qLead.getString("lastName");
			String role = qLead.getString("title");
			String company = qLead.getString("company");
			String email = qLead.getString("email");
			String phone = qLead.getString("phone");



			myLeads += name + "\n" 
					+ role + ", " 
					+ company + "\n" 
					+ email + "\n" 
					+ phone + "\n";

			qLead.invalidate();
		}

		myLeads += "Powered by AppForge (www.appforge.example)";

		// Closed only after the list is built, because getMyLeads(Cursor) reads from this cursor.
		cursor.close();

		return myLeads;
		
	}
	
	/**
	 * Returns a new unsaved active scan record whose timestamp is the current time in epoch
	 * seconds, formatted as "yyyy-MM-dd HH:mm:ss".
	 */
	public static MyLead create(ActiveRecord mObject, String attendeeId) {
		long timeLong = System.currentTimeMillis()/1000L;
		String currentTimestampString = DateTimeExtensions.formatTime(timeLong, "yyyy-MM-dd HH:mm:ss");
		
		MyLead myLead = new MyLead();
    	myLead.setValue(MyLead.AttendeeId, attendeeId);
    	myLead.setValue(MyLead.ObjectId, mObject.getObjectId());
    	// The simple class name, for example Attendee, is the value that getMyLeads compares
    	// objectType against.
    	myLead.setValue(MyLead.ObjectType, mObject.getClass().getSimpleName());
    	myLead.setValue(MyLead.TimeStamp, currentTimestampString);
    	myLead.setValue("qmActive", "1");
    	return myLead;
	}
}
