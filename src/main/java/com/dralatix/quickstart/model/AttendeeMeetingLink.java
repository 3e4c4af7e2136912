package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

/**
 * Invites an attendee (attendeeId) to a meeting (meetingId), with the attendee's response.
 */
public class AttendeeMeetingLink extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeMeetingLinks.toString();

	public AttendeeMeetingLink(JSONObject obj) {
		super(obj, TABLE_NAME, "UserInfoDB.db");
	}
}
