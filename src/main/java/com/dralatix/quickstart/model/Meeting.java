package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A meeting an attendee set up (ownerId) in the user database; AttendeeMeetingLinks hold its
 * invitations and their responses.
 */
public class Meeting extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Meetings.toString();

	public static final String MeetingId = "meetingId";
	public static final String Title = "title";
	public static final String Description = "description";
	public static final String Location = "location";
	/**
	 * "yyyy-MM-dd"
	 */
	public static final String MeetingDate = "meetingDate";
	public static final String StartTime = "startTime";
	public static final String EndTime = "endTime";
	public static final String Status = "status";
	public static final String OwnerId = "ownerId";
	public static final String OwnerType = "ownerType";

	/**
	 * The joins below use this table and qualify its columns with it.
	 */
	private static final String LINKS = AttendeeMeetingLink.TABLE_NAME;

	public Meeting(String meetingId) {
		super(TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(MeetingId, meetingId)
				.execute();
	}

	public Meeting(long id) {
		super(TABLE_NAME, "UserInfoDB.db");
		// This matches the local _id row, unlike the constructor that takes the server's
		// meetingId.
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(id)).execute();
	}

	public Meeting(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position, "UserInfoDB.db");
	}

	public Meeting(JSONObject obj) {
		super(obj, TABLE_NAME, "UserInfoDB.db");
	}

	/**
	 * @return the active meetings others invited the attendee to, one row per invitation
	 */
	public static Cursor getMeetingInvitesForAttendee(String attendeeId) {
		// Meetings are joined to their links on meetingId, and meetings the attendee owns are
		// excluded. The id is quoted by sqlEscapeString because the condition is raw SQL. Both the
		// meeting and the link must be active. Rows are ordered by date, then start time.
		return new QueryBuilder(Globals.context, "UserInfoDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, LINKS, MeetingId)
				.setWhereClause(LINKS, "attendeeId", attendeeId)
				.setWhere(TABLE_NAME + ".ownerId <> " + DatabaseUtils.sqlEscapeString(attendeeId))
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setWhereClause(LINKS, "qmActive", "1")
				.setOrderBy(MeetingDate, StartTime)
				.execute();
	}

	/**
	 * @return the responses to the invitations of the owner's active meetings, one row each
	 */
	public static Cursor getMeetingInviteResponseForOwner(String ownerId) {
		// Only links with a response are returned. A NULL response is also excluded, because NULL
		// <> '' is never true in SQL. Both the meeting and the link must be active.
		return new QueryBuilder(Globals.context, "UserInfoDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, LINKS, MeetingId)
				.setWhereClause(TABLE_NAME, "ownerId", ownerId)
				.setWhere(LINKS + ".response <> ''")
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setWhereClause(LINKS, "qmActive", "1")
				.setOrderBy(MeetingDate, StartTime)
				.execute();
	}

	/**
	 * The meetings of the cursor, each group of one date led by a Header titled with that date.
	 */
	public static ArrayList<Object> getMeetingAndHeaders(Cursor cursor, String headerColumn) throws NoSuchFieldException {
		// NoSuchFieldException comes from getActiveRecordsAndHeaders.
		return getActiveRecordsAndHeaders(Meeting.class, cursor, headerColumn, -1);
	}
}
