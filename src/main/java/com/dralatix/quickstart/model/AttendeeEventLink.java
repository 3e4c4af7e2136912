/*
 * A row of the AttendeeEventLinks table, built from a server JSON object; the constants are the
 * column names to read it by.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

/**
 * Links an attendee (attendeeId) to an event (eventId) of the attendee's schedule.
 */
public class AttendeeEventLink extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString();

	public static final String AttendeeEventLinkId = "attendeeEventLinkId";
	public static final String AttendeeId = "attendeeId";
	public static final String EventId = "eventId";

	/**
	 * The table is a parameter rather than TABLE_NAME, so the caller picks which table the JSON
	 * row belongs to.
	 */
	public AttendeeEventLink(JSONObject obj, String tableName) {
		super(obj, tableName);
	}
}
