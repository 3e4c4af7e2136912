package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.event.myschedule.MyScheduleActivity;
import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingFragmentTabActivity;
import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingPagerActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * Active record for the MySchedules table in the user database.
 *  
 */
public class MySchedule extends ActiveRecord { 

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySchedules.toString(); 

	public static final String MyScheduleId = "myScheduleId";
	public static final String AttendeeId = "attendeeId";
    public static final String ObjectId = "objectId";
    public static final String ObjectType = "objectType";
    public static final String Title = "title"; 
    public static final String Date = "date";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String UserAdded = "userAdded";
    
    public boolean isHeader = false;

    
    static private int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;


    /**
     * Generates an empty class that handles a new or non-existent MySchedule.
     */
   public MySchedule() { 
       super(TABLE_NAME, "UserInfoDB.db"); 
   } 

   /**
    * Attempt to retrieve a MySchedule from the database using a given ID.
    * 
    * @param id The MySchedule id to be retrieved.
    */
	public MySchedule(long id) { 
		super(TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhere("_id="+id).execute();
	}

	/**
	 * Generates a class that wraps around the current position in an existing cursor.
	 * 
	 * @param cursor A Cursor that is positioned in the MySchedule<BR>
	 *        e.g. cursor.moveToPosition(0);
	 */
	public MySchedule(Cursor cursor) { 
		super(TABLE_NAME, cursor, "UserInfoDB.db");
	}

	/**
	 * Generates a class that wraps around a specified position in an existing cursor.
	 * 
	 * @param cursor A cursor over MySchedule rows.<BR>
	 *        e.g. String whereClause = "thisField=thatValue";<BR>
	 *        	 Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*")
	 *									.setFrom(TABLE_NAME).setWhere(whereClause).execute();<BR>
	 * 			 MySchedule mySchedule = new MySchedule(cursor, i);
	 * @param position An integer for the desired position in the list for the MySchedule class to wrap around.<BR>
	 *        e.g. Integer i = 0;
	 */
	public MySchedule(Cursor cursor, int position) { 
		super(TABLE_NAME, cursor, position, "UserInfoDB.db");
	}
	
	/**
	 * @param id The object id of the MySchedule to be retrieved.
	 * @param attendeeId The user AttendeeId that created the MySchedule; ignored when empty.
	 */
	public MySchedule(String id, String attendeeId) { 
		super(TABLE_NAME, "UserInfoDB.db");
		QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhereClause(ObjectId, id);
		if(!TextUtils.isEmpty(attendeeId)) {
		    qb.setWhereClause(AttendeeId, attendeeId);
		}
		mCursor = qb.execute();
	}
	
    /**
     * @param objectId The object id of the MySchedule to be retrieved.
     * @param objectType The type of the object associated with the ID.
     * @param attendeeId The user AttendeeId that created the MySchedule 
     */
	public MySchedule(String objectId, String objectType, String attendeeId) { 
		super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(ObjectId, objectId)
                .setWhereClause(ObjectType, objectType)
                .setWhereClause(AttendeeId, attendeeId)
                .execute();
	}
	
	/**
	 * Attempt to retrieve a MySchedule from the database using a given myScheduleId.
	 * 
	 * @param myScheduleId
	 */ 
	public MySchedule(String myScheduleId) { 
	    super(TABLE_NAME, "UserInfoDB.db");
	    mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
	    	.setSelect("*")
	    	.setFrom(TABLE_NAME)
	    	.setWhereClause(MyScheduleId, myScheduleId)
	    	.execute();
	}

    /**
    * Generates a MySchedule from a server object, defaulting a missing object type to Events.
    * 
    * @param jObj
    * A callback object from the server.
    * @param tableName
    * Unused; the MySchedules table is always used.
    */
    public MySchedule(final JSONObject jObj, final String tableName) { 
        super(jObj, TABLE_NAME, "UserInfoDB.db");
        // Server rows without an object type are treated as event schedules, so the listing
        // queries and the events-only delete find them, whatever tableName was passed.
        if (TextUtils.isEmpty(getString(ObjectType))){
        	setValue(ObjectType, Database.TABLES_INFO.TABLES.Events.getObjectName());
        }
    } 
    
    /**
     * The mode in the app settings is compared against these values by the isMySchedule helpers at
     * the end of the class.
     */
    public enum MYSCHEDULE_TYPE {
        readOnce,   //MySchedule is downloaded from the server and treated as local.
        readOnly,   //MySchedule is downloaded from the server and cannot be deleted.
        readWrite,  //MySchedule is downloaded from the server and kept in sync via the CMS.
        local       //MySchedule is not downloaded from the server.
    }
    
    /**
     * Builds a MySchedule for an attendee event link, filling in event details when missing.
     * 
     * @return MySchedule
     */
    public static MySchedule getMyScheduleFRomAttendeeEventLink(AttendeeEventLink qmAttendeeEventLink) {
        //We will only create a new MySchedule if there is no existing MySchedule for this Event and Attendee combination
        MySchedule qMySchedule = new MySchedule(qmAttendeeEventLink.getString("eventId"), qmAttendeeEventLink.getString("attendeeId"));
        // Reuses the existing row for this event and attendee pair, so repeated syncs update one
        // MySchedule instead of adding duplicates.
        if(!qMySchedule.exists()) {
            qMySchedule = new MySchedule();
            String qmAttendeeEventLinkId = qmAttendeeEventLink.getString("attendeeEventLinkId");
            // The fallback id is event id, a dash, then attendee id: event "12" and attendee "7"
            // give "12-7", which stays the same across syncs.
            if (TextUtils.isEmpty(qmAttendeeEventLinkId)) {
                //Without an attendeeEventLinkId, the MySchedule id is built from the event and attendee ids.
                qmAttendeeEventLinkId = qmAttendeeEventLink.getString("eventId") + "-" + qmAttendeeEventLink.getString("attendeeId");
            }
            qMySchedule.setValue(MySchedule.MyScheduleId, qmAttendeeEventLinkId);
            qMySchedule.setValue(MySchedule.ObjectId, qmAttendeeEventLink.getString("eventId"));
            qMySchedule.setValue(MySchedule.ObjectType, Database.TABLES_INFO.TABLES.Events.getObjectName());
            qMySchedule.setValue(MySchedule.AttendeeId, qmAttendeeEventLink.getString("attendeeId"));
            // Marks the row as server-derived; the create methods below set this to 1 for rows the
            // user added.
            qMySchedule.setValue(UserAdded, "0");
        } 
        // The link's active flag is copied on every call, including onto an existing row, so a
        // deactivated link deactivates the schedule entry.
        qMySchedule.setValue("qmActive", qmAttendeeEventLink.getInt("qmActive"));
        Event qEvent = new Event(qmAttendeeEventLink.getString("eventId"));
        // Event details are copied only when the title or start time is empty, so details already
        // stored on an existing row are kept.
        if (TextUtils.isEmpty(qMySchedule.getString(MySchedule.Title)) || TextUtils.isEmpty(qMySchedule.getString(MySchedule.StartTime))) {
            qMySchedule.setValue(MySchedule.Title, qEvent.getString("title"));
            qMySchedule.setValue(MySchedule.Date, qEvent.getString("eventDate"));
            qMySchedule.setValue(MySchedule.StartTime, qEvent.getString("startTime"));
            qMySchedule.setValue(MySchedule.EndTime, qEvent.getString("endTime"));
        }
        // A missing or inactive event forces the entry inactive, even when the link itself is
        // active.
        if (!qEvent.exists() || !qEvent.getBoolean("qmActive")) {
            qMySchedule.setValue("qmActive", "0");
        }
        // The Event lookup is only needed for this method, so it is invalidated before returning.
        qEvent.invalidate();
        
        return qMySchedule;
    }
    
    /**
     * The current user's event schedules, joined with their events.
     * 
     * @return Cursor
     */
    public static Cursor getMySchedules() {
    	// Attaches the user database so the "ConferenceDB." prefix in the join below resolves; the
    	// join must not run before this call.
    	Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "ConferenceDB." + Event.TABLE_NAME, "eventId", MySchedule.ObjectId)
                .setWhereClause(MySchedule.AttendeeId, User.getUserAttendeeId())
                .setWhereClause(ObjectType, Database.TABLES_INFO.TABLES.Events.getObjectName())
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setOrderBy(TABLE_NAME+"."+StartTime, TABLE_NAME+"."+EndTime, Title)
                .execute();
        return cursor;
    }
    
    /**
     * Meeting rows are read from the user table alone, with no join, ordered like the event
     * schedule.
     */
    public static Cursor getMyMeetingSchedules() {
        Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MySchedule.AttendeeId, User.getUserAttendeeId())
                .setWhereClause(ObjectType, Database.TABLES_INFO.TABLES.Meetings.getObjectName())
                .setOrderBy(TABLE_NAME+"."+StartTime, TABLE_NAME+"."+EndTime, Title)
                .execute();
        return cursor;
    }
    
    /**
     * The given attendee's schedules for active events.
     * 
     * @return Cursor
     */
    public static Cursor getMySchedules(String attendeeId) {
    	Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "ConferenceDB." + Event.TABLE_NAME, "eventId", MySchedule.ObjectId)
                .setWhereClause(AttendeeId, attendeeId)
                .setWhereClause(Event.TABLE_NAME+".qmActive", "1")
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setOrderBy(Event.TABLE_NAME + ".eventDate", Event.TABLE_NAME+"."+StartTime, Event.TABLE_NAME+"."+EndTime, Title)
                .execute();
        return cursor;
    }
    
    /**
     * Delete all rows from table that have ObjectType = TABLES.Events.getObjectName()
     */
    public static void deleteMySchedulesOnly() {
    	deleteMySchedulesByObjectType(Database.TABLES_INFO.TABLES.Events.getObjectName());
    }
    
    /**
     * Any exception from the delete is printed and swallowed, so callers cannot tell whether rows
     * were removed.
     */
    public static void deleteMySchedulesByObjectType(String objectType) {
        Database db = Database.getInstance(Globals.context, "UserInfoDB.db");
        try {
            db.delete(MySchedule.TABLE_NAME, ObjectType, objectType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the row: the event lists join MySchedules on the event id alone, so a row kept with
     * qmActive 0 would still show its event as in My Schedule.
     */
    @Override
    public void inactivate() throws Exception {
        synchronized (Database.class) {
            Database.getInstance(Globals.context, "UserInfoDB.db").delete(TABLE_NAME, MyScheduleId, getString(MyScheduleId));
        }
    }

    /**
     * A record saved inactive (a link that the server has removed) is removed as inactivate
     * removes it, for the same reason.
     */
    @Override
    public void save() throws Exception {
        if ("0".equals(getString("qmActive"))) {
            inactivate();
        } else {
            super.save();
        }
    }
    
    public MySchedule create(final Meeting mMeeting, final String myAttendeeId) throws Exception {
        setValue(MySchedule.AttendeeId, myAttendeeId);
        setValue(MySchedule.ObjectId, mMeeting.getString("meetingId"));
        setValue(MySchedule.Date, mMeeting.getString("meetingDate"));
        setValue(MySchedule.StartTime, mMeeting.getString("startTime"));
        setValue(MySchedule.EndTime, mMeeting.getString("endTime"));
        setValue(MySchedule.Title, mMeeting.getString("title"));
        // The meeting id is the current time in milliseconds, so two meetings created in the same
        // millisecond get the same id.
        setValue(MySchedule.MyScheduleId, String.valueOf(new Long(System.currentTimeMillis())));
        setValue(MySchedule.ObjectType, Database.TABLES_INFO.TABLES.Meetings.getObjectName());
        setValue(MySchedule.UserAdded, String.valueOf(1));
        return this;
    }

    public MySchedule create(final Event mEvent, final String myAttendeeId) throws Exception {
        setValue(MySchedule.AttendeeId, myAttendeeId);
        setValue(MySchedule.ObjectId, mEvent.getString("eventId"));
        setValue(MySchedule.Date, mEvent.getString("eventDate"));
        setValue(MySchedule.StartTime, mEvent.getString("startTime"));
        setValue(MySchedule.EndTime, mEvent.getString("endTime"));
        setValue(MySchedule.Title, mEvent.getString("title"));
        // The event id is the current time in seconds, not milliseconds as for meetings, so two
        // events created within one second share an id.
        setValue(MySchedule.MyScheduleId, String.valueOf(new Long(System.currentTimeMillis()/1000)));
        setValue(MySchedule.ObjectType, Database.TABLES_INFO.TABLES.Events.getObjectName());
        setValue(MySchedule.UserAdded, String.valueOf(1));
        return this;
    }
    
	/**
	* Convert a cursor to an ArrayList.
	* 
	* @param c
	* A set of MySchedule contained in a cursor that we want to translate into an array.<BR>
	*        e.g. Cursor c = this.mDB.query(TABLE_NAME, allColumns, null, null,
	* 	                      null, null, null);
	* @return ArrayList<MySchedule>
	* An array list of MySchedule that can be handled individually.
	*/
	public static ArrayList<MySchedule> getMySchedules(Cursor c) {
        ArrayList<MySchedule> myschedules = new ArrayList<MySchedule>();
        // An empty cursor gives an empty list. The cursor is left moved past its last row.
        if (c.getCount() > 0) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                MySchedule myschedule = new MySchedule(c, i);
                myschedules.add(myschedule);
                c.moveToNext();
            }
        }
        return myschedules;
    }
    
    /**
     * Returns an array of MySchedule and section header items.
     * 
     * @param cursor
     * A cursor which contains all of the items that will be placed into the groups
     * @param headerColumn
     * The column on which the cursor will be organized into sections by.
     * @param charactersInHeader
     * The length of the characters that will become a section.
     * @return an  ArrayList of MySchedule and section header items
     * @throws NoSuchFieldException 
     */
    public static ArrayList<MySchedule> getMySchedulesAndHeaders(Cursor cursor, String headerColumn, int charactersInHeader) throws NoSuchFieldException {
        ArrayList<MySchedule> MySchedules = new ArrayList<MySchedule>();
        // The header length is static and fixed by the first call with a positive value; later
        // values are ignored, even by different callers.
        setNumberOfCharactersForHeader(charactersInHeader);
        String name = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst(); 
            for (int i = 0; i < cursor.getCount(); i++) {
                MySchedule mySchedule = new MySchedule(cursor, i);
                try {
                  String columnValue = mySchedule.getString(headerColumn);
                  // Values shorter than the header length are kept whole. With length 3, "10:30"
                  // groups under "10:".
                  if (NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && columnValue.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER ) {
                      columnValue = columnValue.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
                  } 
                  // An empty value never matches the previous one, so every row with an empty
                  // header value starts its own header.
                  if (columnValue.equals(name) && columnValue.length() > 0) { 
                      mySchedule.isHeader = false;
                      MySchedules.add(mySchedule);
                  } else { 
                      name = columnValue;
                      // A new section adds the same row twice: first flagged as the header, then
                      // again as a normal item. The result can be longer than the cursor.
                      mySchedule.isHeader = true;
                      MySchedules.add(mySchedule);
                      // A second wrapper is needed because the first one already has isHeader set
                      // to true.
                      MySchedule myScheduleObject = new MySchedule(cursor, i); 
                      myScheduleObject.isHeader = false;
                      MySchedules.add(myScheduleObject);
                  } 
                  // If getString throws, this line is skipped; the next index still wraps its own
                  // position, and the cursor is not advanced.
                  cursor.moveToNext();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return MySchedules;
        
    }
    
  /**
   * Returns an pre-configured value specifying how many characters a header name in MySchedule listing grid should display.  If NUMBER_OF_CHARARCTERS_FOR_HEADER is
   * < 0, then header names will not be abbreviated.  This method is used to communicate if sub strings will be used for header names.
   * @return NUMBER_OF_CHARARCTERS_FOR_HEADER
   */
  public static int getNumberOfCharactersForHeader() {
      return NUMBER_OF_CHARARCTERS_FOR_HEADER;
      
  }
  
  /**
   * Sets parameter as the NUMBER_OF_CHARARCTERS_FOR_HEADER.  If NUMBER_OF_CHARARCTERS_FOR_HEADER is not set, initialize it if the parameter is > 0
   * @param numberOfCharacters
   */
  private static void setNumberOfCharactersForHeader(int numberOfCharacters) {
      // Applies only while the value is still -1, so once set, the header length cannot change or
      // reset for the life of the process.
      if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0) {
          if (numberOfCharacters > 0) {
              NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharacters;
          }
      }
  }
  
  public static boolean isMyScheduleLocal() {
      // readOnce counts as local because, after the first download, rows are handled on the device
      // only.
      return (MYSCHEDULE_TYPE.local.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION))
      ||  (MYSCHEDULE_TYPE.readOnce.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION));
  }
  
  public static boolean isMyScheduleViaCMS() {
      return MYSCHEDULE_TYPE.readWrite.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION);
  }
  
  public static boolean isMyScheduleDownloadNeeded() {
      // Every mode except local reads schedules from the server.
      return !(MYSCHEDULE_TYPE.local.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION));
  }
  
  public static boolean isMyScheduleDeletable() {
      // Only readOnly forbids deletion.
      return !(MYSCHEDULE_TYPE.readOnly.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION));
  }
  
  public enum TYPE_LISTING {
    SYNC_MY_SCHEDULE,
    ENABLE_QUICK_MEETING,
    SCHEDULE_AND_MEETING,
    NONE;
  }
  
  /**
   * My Schedule is supported when any of the three schedule screens is configured as an app
   * component.
   */
  public static boolean isMyScheduleSupportedInApp() {
      return Globals.componentsContain(MyScheduleActivity.class) 
              || Globals.componentsContain(MyScheduleAndMeetingPagerActivity.class)
              || Globals.componentsContain(MyScheduleAndMeetingFragmentTabActivity.class);
  }

}
