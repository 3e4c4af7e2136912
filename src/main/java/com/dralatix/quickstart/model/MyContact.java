/*
 * Active-record model for the scanned-contacts table in the user database. Constructors fill
 * mCursor by key, by _id or by an object/attendee pair, while static helpers list, count or test
 * the current user's contacts. Those listings left-join the attendee table under the ConferenceDB
 * prefix. prepareMyContacts chains them: it runs the list query, wraps the cursor with
 * getMyContacts(Cursor), then formats each joined attendee into a plain-text body.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyContact extends ActiveRecord{
	
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();
	
	//constants
	public static final String MyObjectId 		= "myObjectId";
	public static final String AttendeeId 	= "attendeeId";
	public static final String ObjectId 	= "objectId";
	public static final String ObjectType 	= "objectType";
	
	
	
	// Constructors
		public MyContact(){
			super(TABLE_NAME,"UserInfoDB.db");
		}
		
		public MyContact(Cursor c) {
			super(TABLE_NAME, c,"UserInfoDB.db");
		}


		public MyContact(Cursor c, int position){
			super(TABLE_NAME,c,position,"UserInfoDB.db");
		}
	

		public MyContact(String id) {
			super(TABLE_NAME, "UserInfoDB.db");
			// Matches the myObjectId column against the id as a quoted string literal.
			mCursor = new QueryBuilder(Globals.context,"UserInfoDB.db")
					.setSelect("*")
					.setFrom(TABLE_NAME)
					.setWhere(
							new StringBuilder()
							.append(MyObjectId + "='")
							.append(id)
							.append("'").toString())
					.execute();
		}
		
		public MyContact(long id) {
			super(TABLE_NAME, "UserInfoDB.db");
			mCursor = new QueryBuilder(Globals.context,"UserInfoDB.db")
					.setSelect("*")
					.setFrom(TABLE_NAME)
					.setWhere(
							new StringBuilder()
							.append("_id=")
							.append(id).toString())
					.execute();
		}

		/**
		 * The objectId filter is always applied; the attendee filter is added only for a non-empty
		 * attendeeId, so null or "" matches rows of any attendee.
		 */
		public MyContact(String objectId, String attendeeId) {
	          super(TABLE_NAME, "UserInfoDB.db");
          QueryBuilder qb=new QueryBuilder(Globals.context, "UserInfoDB.db")
               .setSelect("*")
               .setFrom(TABLE_NAME)
               .setWhereClause(ObjectId, objectId);

          if(!TextUtils.isEmpty(attendeeId)){
               qb.setWhereClause(MyContact.AttendeeId, attendeeId);
          }

          mCursor=qb.execute();
		}
		
		
		/**
		 * Returns the stored row for the objectId/attendeeId pair when exists() reports it.
		 * Otherwise it returns a new record holding just those two values. If either key is absent
		 * from the JSON, getString throws and the result is null.
		 */
		public static MyContact getMyContactFromJSONArray(JSONObject myScannedObject) {
			MyContact myContact = null;
			try {
				myContact = new MyContact(myScannedObject.getString(ObjectId), myScannedObject.getString(AttendeeId));
				if (!myContact.exists()) {
					myContact = new MyContact();
					myContact.setValue(ObjectId, myScannedObject.getString(ObjectId));
					myContact.setValue(AttendeeId, myScannedObject.getString(AttendeeId));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				myContact = null;
			}
			return myContact;
		}

		/**
		 * Returns an open cursor that the caller closes. Only rows whose attendeeId is the current
		 * user's are kept. The outer join keeps scanned objects with no matching attendee row, and
		 * results are sorted by last name, then first name.
		 */
		public static Cursor getMyContacts() {
			Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
			Cursor cur = new QueryBuilder(Globals.context, "UserInfoDB.db")
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "ConferenceDB."+Attendee.TABLE_NAME, "attendeeId", MyContact.ObjectId)
			.setWhere(
					new StringBuilder()
					.append("myscannedobjects."+MyContact.AttendeeId + "='")
					.append(User.getUserAttendeeId())
					.append("'").toString())
					.setOrderBy("attendees.lastName", "attendees.firstName")
							.execute();
			return cur;
			
		}
		
		/**
		 * Runs the same query as getMyContacts() and returns only its row count.
		 */
		public static int getCountOfMyContacts() {
			Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
			Cursor cur = new QueryBuilder(Globals.context, "UserInfoDB.db")
										.setSelect("*")
										.setFrom(TABLE_NAME)
										.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "ConferenceDB."+Attendee.TABLE_NAME, "attendeeId", MyContact.ObjectId)
										.setWhere(
												new StringBuilder()
												.append("myscannedobjects."+MyContact.AttendeeId + "='")
												.append(User.getUserAttendeeId())
												.append("'").toString())
										.setOrderBy("attendees.lastName", "attendees.firstName")
										.execute();
			return cur.getCount();
		}
		
		/**
		 * True only when a row has the current user's attendeeId and an objectId equal to the
		 * given attendee. A null cursor yields false, and the cursor is closed before a count is
		 * returned.
		 */
		public static boolean attendeeIsMyContact(String attendeeId){
			Cursor cur = new QueryBuilder(Globals.context, "UserInfoDB.db")
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere(
					new StringBuilder()
					.append(AttendeeId + "='")
					.append(User.getUserAttendeeId())
					.append("'").toString())
			.setWhereClause(MyContact.ObjectId, attendeeId)
			.execute();
			if(cur != null){
				boolean found = cur.getCount() > 0;
				cur.close();
				return found;
				
			}
			else{
				return false;
			}
		}
		
		/**
		 * Builds one record per row through the position constructor. For example, three rows
		 * yield records at positions 0, 1 and 2. An empty cursor yields an empty list, and the
		 * cursor is left past its last row.
		 */
		public static ArrayList<MyContact> getMyContacts(Cursor resultSet){
			
		    ArrayList<MyContact> myContacts = new ArrayList<MyContact>();
		    
		    if (resultSet.getCount() > 0) {
				resultSet.moveToFirst();
				for(int i = 0; i < resultSet.getCount(); i ++){
					MyContact myContact = new MyContact(resultSet, i);
					myContacts.add(myContact);
					resultSet.moveToNext();
				}
		    }
		    return myContacts;
		}
		

		
		/**
		 * The greeting uses the current user's first and last name, followed by a count line. Each
		 * contact then adds four lines: the name, "title, company", the email and the phone.
		 */
		public static String prepareMyContacts(Context c, String appName) {
			//get the information for email
			String emailMsgOrSMSBody = "";
			
			Cursor cursor = MyContact.getMyContacts();
			Attendee qAttendee = new Attendee(User.getUserAttendeeId());
			
			emailMsgOrSMSBody = String.format("Hi %s %s\n", qAttendee.getString("firstName"), qAttendee.getString("lastName"));

			// The count comes from a second query rather than from the list built below.
			emailMsgOrSMSBody += String.format("Here are your %d Contacts from the %s mobile application \n\n", MyContact.getCountOfMyContacts(), appName);
			
			ArrayList<MyContact> listOfMyContacts = MyContact.getMyContacts(cursor);
			for (MyContact qMyContact : listOfMyContacts) {

				Attendee qContact = new Attendee(qMyContact.getString(MyContact.ObjectId));
				String name = qContact.getString("firstName") + " " +qContact.getString("lastName");
				String role = qContact.getString("title"); 
				String company = qContact.getString("company"); 
				String email = qContact.getString("email"); 
				String phone = qContact.getString("phone"); 
				emailMsgOrSMSBody +=name+"\n"+role+", "+company+"\n"+email+"\n"+phone+"\n";

				// Each attendee record is invalidated once its fields are read, before the next is
				// created.
				qContact.invalidate();
			}
			emailMsgOrSMSBody += "Powered by Sample Apps (www.sampleapps.example)";
			cursor.close();
			
			return emailMsgOrSMSBody;
		}
	
	
	
}
