package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

/**
 * Invites an attendee (attendeeId) to a meeting (meetingId), with the attendee's response.
 */
public class AttendeeMeetingLink extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeMeetingLinks.toString();

	/**
	 * These links live in UserInfoDB.db, not in the conference database.
	 */
	public AttendeeMeetingLink(JSONObject obj) {
		super(obj, TABLE_NAME, "UserInfoDB.db");
	}

	public AttendeeMeetingLink(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position, "UserInfoDB.db");
	}

	/**
	 * @return the active invitations of the meeting, one row per invitee
	 */
	public static Cursor getAttendeeMeetingLinks(String meetingId) {
		// Links whose qmActive is not 1 are left out, and an unknown meetingId gives an empty
		// cursor.
		return new QueryBuilder(Globals.context, "UserInfoDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("meetingId", meetingId)
				.setWhereClause("qmActive", "1")
				.execute();
	}
}
