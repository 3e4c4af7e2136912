/*
 * Holds the user's free-text notes in the MyNotes table of UserInfoDB.db, each tied to an
 * attendeeId and optionally to an object, given by objectId and by a FROM_TYPE constant name
 * stored in objectType. Static queries return cursors of active notes (qmActive = 1) filtered by
 * attendee, object or event. getMyNotes and getMyNotesAndHeaders turn such a cursor into records,
 * and the latter adds header rows for grouped display. prepareNotes ties these together: it picks
 * a query, converts the rows, resolves each note's linked object through reflection on the enum's
 * class name to get a title, and formats everything as plain text.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.mynotes.MyNotesWithHeadersActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.ArrayList;

public class MyNote extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyNotes.toString();
	public static final String AttendeeId = "attendeeId";			//String.class
	public static final String ObjectId = "objectId";				//String.class
	public static final String ObjectType = "objectType";			//String.class
	public static final String Time = "time";
	public static final String Note = "note";						//String.class
	public static final String SortOrder = "sortOrder";
	public static final String MyNoteId = "myNoteId";				//String.class
	
	/**
	 * Set only by getMyNotesAndHeaders, to mark a row that opens a group.
	 */
	public boolean isHeader = false;
	/**
	 * Shared by all calls and set at most once, by the first positive length passed in; until then
	 * its value of -1 makes headers use the whole column value.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;
	
	/**
	 * Links a note's objectType to a model class. toString gives the fully qualified class name
	 * that prepareNotes loads by reflection, getObjectType gives the simple name, and GENERAL_TYPE
	 * has an empty class name. Notes store name(), such as EVENT_TYPE, rather than either string.
	 */
	public enum FROM_TYPE {
        GENERAL_TYPE("", "General"),
        ATTENDEE_TYPE(Attendee.class.getName(), Attendee.class.getSimpleName()),
        SPEAKER_TYPE(Speaker.class.getName(), Speaker.class.getSimpleName()),
        EVENT_TYPE(Event.class.getName(), Event.class.getSimpleName()),
        EXHIBITOR_TYPE(Exhibitor.class.getName(), Exhibitor.class.getSimpleName());

        private final String className;
        private final String objectType;

        private FROM_TYPE(String className, String objectType) {
            this.objectType = objectType;
            this.className = className;
        }

        @Override
        public String toString() {
            return className;
        }

        public String getObjectType() {
            return objectType;
        }
    }

	public MyNote() {
		super(TABLE_NAME, "UserInfoDB.db");
	}

	public MyNote(long _id) {
		super(TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("_id=" + _id)
		.execute();
	}

	public MyNote(Cursor cursor) {
		super(TABLE_NAME, cursor, "UserInfoDB.db");
	}
	
	public MyNote(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position, "UserInfoDB.db");
	}
	
	public MyNote(String myNoteId) {
		super(TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(MyNoteId + "=" + DatabaseUtils.sqlEscapeString(myNoteId))
		.execute();
	}
	
	/**
	 * True when Globals has a component registered for MyNotesWithHeadersActivity.
	 */
	public static final boolean isComponentEnabled() {
		QMComponent test = Globals.getComponentWithClass(MyNotesWithHeadersActivity.class);
		return ((test != null));
	}
	
	/**
	 * Returns one attendee's active notes for every object, sorted on the time column.
	 */
	public static Cursor getMyNotesListFrom(String attendeeId) {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(MyNote.TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhereClause(MyNote.AttendeeId, attendeeId)
		.setOrderByWithOverride(MyNote.Time, "")
		.execute();
		
		return cursor;
	}
	
	/**
	 * objectType is matched against fromType.name(), the same form that the four-argument
	 * constructor stores.
	 */
	public static Cursor getMyNotesListFrom(String attendeeId, String objectId, FROM_TYPE fromType) {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(MyNote.TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhereClause(MyNote.AttendeeId, attendeeId)
		.setWhereClause(MyNote.ObjectId, objectId)
		.setWhereClause(MyNote.ObjectType, fromType.name())
		.setOrderByWithOverride(MyNote.Time, "")
		.execute();
		
		return cursor;
	}
	
	public static Cursor getMyNotesListFrom(String attendeeId, FROM_TYPE fromType) {
		return null;
	}
	
	/**
	 * Returns the current user's notes plus those saved with an empty attendeeId, grouped by
	 * object type and then sorted by time ascending and by objectId.
	 */
	public static Cursor getMyNotesList() {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(MyNote.TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhere("(attendeeId = " + DatabaseUtils.sqlEscapeString(User.getUserAttendeeId()) + " OR attendeeId = '')")
		.setOrderBy(MyNote.ObjectType, MyNote.Time + " ASC", MyNote.ObjectId)
		.execute();
		
		return cursor;
	}
	
	/**
	 * Has no attendee filter, so it returns active notes on the event from any attendee.
	 */
	public static Cursor getMyNotesListWithEventId(String eventId) {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(MyNote.TABLE_NAME)
		.setWhereClause(MyNote.ObjectId, eventId)
		.setWhereClause(MyNote.ObjectType, MyNote.FROM_TYPE.EVENT_TYPE.name())
		.setWhereClause("qmActive", "1")
		.execute();
		
		return cursor;
	}
	
	public static Cursor getMyNotesListWithObjectTypeObjectId(String objectType, String objectId) {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(MyNote.TABLE_NAME)
		.setWhereClause(MyNote.ObjectId, objectId)
		.setWhereClause(MyNote.ObjectType, objectType)
		.setWhereClause("qmActive", "1")
		.execute();
		
		return cursor;
	}
	
	/**
	 * Builds an unsaved active note. time holds epoch seconds as an Integer and myNoteId holds the
	 * same seconds as a string, for example 1234567 and "1234567".
	 */
	public MyNote(String attendeeId, String objectId, FROM_TYPE fromType, String note) {
		super(TABLE_NAME, "UserInfoDB.db");
		setValue(MyNote.ObjectId, objectId);
		setValue(MyNote.AttendeeId, attendeeId);
		setValue(MyNote.ObjectType, fromType.name());
		setValue("qmActive", "1");
		setValue(MyNote.Note, note);
		setValue(MyNote.Time, new Integer("" + System.currentTimeMillis()/1000));
		setValue(MyNote.MyNoteId, String.valueOf(System.currentTimeMillis()/1000));
	}
	
	/**
	 * Builds one MyNote per cursor position, starting from the first row; an empty cursor gives an
	 * empty list, and the cursor stays open.
	 */
	public static ArrayList<MyNote> getMyNotes(Cursor cursor) {
		
		ArrayList<MyNote> myNotes = new ArrayList<MyNote>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {

				MyNote myNote = new MyNote(cursor, i);
				myNotes.add(myNote);

				cursor.moveToNext();
			}
		}
		
		return myNotes;
	}

	/**
	 * Produces a display list in which each change of header value adds the note twice: once
	 * flagged as a header and once as a normal row. Notes in the same group follow as normal rows.
	 * headerName must be a column of the cursor.
	 */
	public static ArrayList<MyNote> getMyNotesAndHeaders(Cursor cursor, String headerName, int numberOfCharactersForHeader) throws NoSuchFieldException {
		ArrayList<MyNote> myNotes = new ArrayList<MyNote>();
		  
		setNumberOfCharactersForHeader(numberOfCharactersForHeader);
		// Starting value that the first note's header is compared with, so the first note normally
		// opens a group.
		String currentHeaderName = "!@#$%^^&";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			for (int i = 0; i < cursor.getCount(); i++) {
				MyNote myNote = new MyNote(cursor, i);
				// Event notes first load their event by objectId.
				if(FROM_TYPE.EVENT_TYPE.name().equals(myNote.getString(MyNote.ObjectType))){
					Event qEvent = new Event(myNote.getString(MyNote.ObjectId));
					/*
					 * skip notes whose event no longer exists
					 */
					if(!qEvent.exists()) continue;
				}
				
				try{
					String headerValue = myNote.getString(headerName);
					// With a limit of 1, "Banana" becomes "B"; values shorter than the limit stay
					// whole, and a limit that is not positive keeps the whole value.
					if (NUMBER_OF_CHARARCTERS_FOR_HEADER > 0) {
						if(headerValue.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER) {
								headerValue = headerValue.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
						}
					}
					// Notes Apple, Avocado and Banana with a limit of 1 give the list Apple as
					// header, Apple, Avocado, Banana as header, Banana.
					if(headerValue.equals(currentHeaderName)) {
						myNote.isHeader = false;
						myNotes.add(myNote);
					} else {
						currentHeaderName = headerValue;
						myNote.isHeader = true;
						myNotes.add(myNote);
						MyNote myNoteNonHeader = new MyNote(cursor, i);
						myNoteNonHeader.isHeader = false;
						myNotes.add(myNoteNonHeader);
					}
					
					cursor.moveToNext();
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}
		}
		return myNotes;
	}
	
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}
	private static void setNumberOfCharactersForHeader(int numberOfCharactersForHeader) {
		// Only the first positive value takes effect; later calls with other lengths leave it
		// unchanged.
		if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForHeader > 0) {
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForHeader;
		}
	}
	
	
	/**
	 * Returns the user's notes as plain text, each under a title line taken from its linked object
	 * or "General".
	 */
	public static String prepareNotes(Context ctx, String objectId, FROM_TYPE fromType) {
		
		String attendeeId = User.getUserAttendeeId();
		
		Cursor cursor;
		
		// Uses the object-specific query only when objectId is non-empty and fromType is non-null;
		// otherwise it lists all of the user's active notes.
		if(!(TextUtils.isEmpty(objectId) || fromType == null)){
			cursor = getMyNotesListFrom(attendeeId, objectId, fromType);
		} else {
			cursor = getMyNotesListFrom(attendeeId);
		}
		
		String notes = "";
		
		cursor.getCount();
		ArrayList<MyNote> listOfMyNotes = getMyNotes(cursor);
		
		for(MyNote qMyNote : listOfMyNotes) {

			// time is stored in epoch seconds and printed as the date followed by the 12-hour
			// clock time.
			String time = DateTimeExtensions.formatTime(qMyNote
					.getLong(MyNote.Time), "yyyy-MM-dd, h:mm a");
			
			String note = qMyNote.getString(MyNote.Note);
			String noteObjectId = qMyNote.getString(MyNote.ObjectId);
			String noteObjectType = qMyNote.getString(MyNote.ObjectType);
			String noteTitleFromObject = "";
			
			if(!(TextUtils.isEmpty(noteObjectId) || TextUtils.isEmpty(noteObjectType))){
				// The stored objectType is an enum name and is mapped back to get the class name.
				// That class is then built through its single-String constructor with the object
				// id, and its display name becomes the title.
				FROM_TYPE noteFromType = FROM_TYPE.valueOf(noteObjectType);
				Class[] ctorArgs1 = new Class[1];
				ctorArgs1[0] = String.class;
				try {
					ActiveRecord mActiveRecord = (ActiveRecord)Class.forName(noteFromType.toString()).getConstructor(ctorArgs1).newInstance(new Object[] { noteObjectId });
					noteTitleFromObject = mActiveRecord.getDisplayName();
				} catch (Exception e) {}
			}
			
			notes += "=========================\n";
			// An empty title falls back to General; this covers reflection failures in the block
			// above and GENERAL_TYPE, whose empty class name cannot be loaded.
			if(!TextUtils.isEmpty(noteTitleFromObject)){
				notes += noteTitleFromObject + "\n";
			} else {
				notes += "General\n";
			}
			notes += "=========================\n";
			notes += "Notes:\n";
			notes += "Date: " + time + "\n";
			notes += "Note: " + note + "\n\n";

		}
		


		// The cursor is closed only after getMyNotes has read every row.
		cursor.close();
		
		return notes;
		
	}
}
