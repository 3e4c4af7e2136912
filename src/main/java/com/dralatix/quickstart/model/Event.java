/*
 * Event is an ActiveRecord over the events table. Its static queries build a QueryBuilder and
 * return the raw Cursor, filtered on qmActive = 1 and mostly sorted by sortOrder, start time, end
 * time and lower-cased title. Many of them left-join the MySchedule table in the UserInfoDB schema
 * so each row also carries myScheduleId. Those queries first call
 * Database.getInstanceWithAttachedDB. Helper methods turn a cursor into Event lists or titles,
 * optionally with header rows, and getLoaderContent maps a loader query type onto one of the
 * queries. Cursors returned here are not closed by this class.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

public class Event extends ActiveRecord {
	/**
	 * Table name comes from the Database table enum, so every query here targets the same table
	 * constant.
	 */
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();
	public static final String EventId = "eventId";
	public static final String EventDate = "eventDate";
	public static final String Title = "title";
	public static final String Location = "location";
	public static final String Length = "length";
	public static final String StartTime = "startTime";
	public static final String EndTime = "endTime";
	public static final String Description = "description";;
	public static final String AllowSessionQA = "allowSessionQA";
	public static final String Additional1 = "additional1";
	public static final String SortOrder = "sortOrder";
	/**
	 * Set only by getEventsAndHeaders, to tell a list adapter which entries are section headers.
	 */
	public boolean isHeader = false;
	/**
	 * Shared by all callers; -1 means not yet set, and setNumberOfCharactersForHeader lets only
	 * the first positive value stick.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;
	
	public static enum TYPE_ACTION_BAR_EVENT {
		NONE,
		ADD_TO_MY_SCHEDULE,		
		ADD_TO_MY_DEVICE_CALENDAR,
		BOTH
	}
	

	public Event(){
		super(TABLE_NAME);
	}
	
	/**
	 * The numeric _id is concatenated straight into the where clause and the resulting cursor is
	 * kept in mCursor.
	 */
	public Event(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("_id="+_id)
				.execute();
	}
	
	public Event(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public Event(Cursor cursor, int index){
		super(TABLE_NAME, cursor, index);
	}	
	
	/**
	 * The eventId is wrapped in single quotes, so it is escaped first.
	 */
	public Event(String eventId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("eventId='"+escapeSqlLiteral(eventId)+"'")
				.execute();
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSqlLiteral(String value) {
		// Example: O'Brien becomes O''Brien, which SQLite reads back as O'Brien; null passes
		// through as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Plain single-table query with no UserInfoDB join, so no attach call is needed.
	 */
	public static Cursor getEventsListOrderByTitle() {
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setOrderBy(SortOrder + ", " + Title)
			.execute();	
		return cursor;
	}
	
	public static Cursor getEventsListWithSessionQAOrderByTitle() {
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause(AllowSessionQA, "1")
			.setWhereClause("qmActive", "1")
			.setOrderBy(SortOrder, StartTime, EndTime, Title)
			.execute();	
		return cursor;
	}
	
	/**
	 * Grouping by additional1 yields one row per distinct non-empty, non-null value of that
	 * column, ordered by sortOrder.
	 */
	public static Cursor getEventTracks(){
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1 AND " + TABLE_NAME + "." + Additional1 + " <> '' AND "
				+ TABLE_NAME + "." + Additional1 + " is not null")
		.setOrderBy(SortOrder)
		.setGroupBy(Additional1)
		.execute();	
		return cursor;
	}
	
	/**
	 * Only events with a link row for trackId come back, because the filter on the link table's
	 * trackId excludes rows the outer join left unmatched.
	 */
	public static Cursor getEventTrackEvents(String trackId){
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME, EventId)
			.setWhereClause(TABLE_NAME + ".qmActive", "1")
			.setWhereClause(EventTrackLink.TABLE_NAME + ".trackId", trackId)
			.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
			.execute();	
		return cursor;
	}
	
	public static Cursor getEventsByDate(String eventDate, String trackId) {
		// Called for its effect on the shared Database before the query names the UserInfoDB
		// schema; its return value is not used.
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		QueryBuilder queryBuilder = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)				
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
				.setWhere(String.format(EventDate + " = '%s'", escapeSqlLiteral(eventDate)))
				.setWhereClause(TABLE_NAME + ".qmActive", "1")
				.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title));
		// A null or empty trackId skips the track join, so all active events on that date are
		// returned.
		if (!TextUtils.isEmpty(trackId)) {
			queryBuilder
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId)
			.setWhereClause("trackId", trackId);
		}
		Cursor cursor = queryBuilder.execute();
		return cursor;
	}
	
	/**
	 * Both conditions are qualified with the events table, because the joined MySchedule table
	 * could share column names.
	 */
	public static Cursor getEventsByLocation(String eventLocation) {

		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder()
			.setSelect("*, myScheduleId")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, 
					"objectId", EventId)
			.setWhereClause(TABLE_NAME, "qmActive", "1")	
			.setWhereClause(TABLE_NAME, Location, eventLocation)
			.setOrderBy(SortOrder, TABLE_NAME + "." + StartTime)
			.execute();	
			return cursor;
	}
	
	public static Cursor getEventsList() {

		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder()
			.setSelect("*, myScheduleId")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, 
					"objectId", EventId)
			.setWhereClause(TABLE_NAME + ".qmActive", "1")			
			.setOrderBy(SortOrder + ", " + StartTime)
			.execute();	
			return cursor;
	}
	
	/**
	 * attendeeId is unqualified, so it is resolved against whichever joined table has that column.
	 */
	public static Cursor getEventsByAttendeeId(String attendeeId) {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME,
						"objectId", EventId)
				.setWhereClause("attendeeId", attendeeId)									
				.setWhereClause(TABLE_NAME + ".qmActive", "1")
				.setOrderBy(SortOrder, TABLE_NAME + "." + StartTime, 
						TABLE_NAME + "." + EndTime)
				.execute();
		return cursor;
	}
	
	/**
	 * The two LIKE patterns match the filter at the start of the title or after a space. For
	 * filter "data", "Data Science" and "Big Data" match but "Metadata" does not; SQLite LIKE
	 * ignores ASCII case.
	 */
	public static Cursor getEventsListFilterByTitle(String filter) {

		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder()
			.setSelect("*, myScheduleId")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, 
					"objectId", EventId)
			.setWhereClause(TABLE_NAME + ".qmActive", "1")
			.setWhereOr(String.format(TABLE_NAME + "." + Title + " like '%s%%' ", escapeSqlLiteral(filter)), String.format(TABLE_NAME + "." + Title + " like '%% %s%%' ", escapeSqlLiteral(filter)))
			.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
			.execute();	
			return cursor;
	}
	
	public static Cursor getEventsListFilterByTitleWithLandmark(String filter) {

		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		// The inner join to Landmark can yield several rows per event, so DISTINCT over events.*
		// plus myScheduleId keeps one row per event. Only events with an active event landmark
		// qualify.
		Cursor cursor = new QueryBuilder()
			.setSelect(TABLE_NAME + ".*", "myScheduleId")
			.addDistinct()
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, 
					"objectId", EventId)
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, 
					"tableId", TABLE_NAME + "." + EventId)
			.setWhereClause(TABLE_NAME + ".qmActive", "1")
			.setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")
			.setWhereClause(Landmark.TABLE_NAME, "tableReference", Landmark.TABLE_EVENT)
			.setWhereOr(String.format(TABLE_NAME + "." + Title + " like '%s%%' ", escapeSqlLiteral(filter)),
					String.format(TABLE_NAME + "." + Title + " like '%% %s%%' ", escapeSqlLiteral(filter)))
					.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
			.execute();	
			return cursor;
	}
	
	public static Cursor getEventsListFilterByDescription(String filter) {

		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder()
			.setSelect("*, myScheduleId")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, 
					"objectId", EventId)
			.setWhereClause(TABLE_NAME + ".qmActive", "1")
			.setWhereOr(String.format(TABLE_NAME + "." + Description + " like '%s%%' ", escapeSqlLiteral(filter)), String.format(TABLE_NAME + "." + Description + " like '%% %s%%' ", escapeSqlLiteral(filter)))
			.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
			.execute();	
			return cursor;
	}
	
	/**
	 * No UserInfoDB join here, so rows carry no myScheduleId.
	 */
	public static Cursor getEventsListWithSessionQAFilterByTitle(String filter) {
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause(AllowSessionQA, "1")
			.setWhereOr(
					String.format(TABLE_NAME + "." + Title + " like '%s%%' ", escapeSqlLiteral(filter)),
					String.format(TABLE_NAME + "." + Title + " like '%% %s%%' ", escapeSqlLiteral(filter)))
			.setWhereClause("qmActive", "1")
			.setOrderBy(SortOrder, StartTime, EndTime, Title)
			.execute();	
			return cursor;
	}
	
	/**
	 * Times are Unix seconds. With nextXMinutes = 15 the window is now to now + 900. The where
	 * clause reduces to start <= now + 900 and end >= now, so it returns today's events that
	 * overlap the next 15 minutes, including ones already running.
	 */
	public static Cursor getEventsWhatsOnNow(int nextXMinutes) {		
		long timeStamp = System.currentTimeMillis() / 1000;
		long timeStampPlusNXMinutes = timeStamp + (nextXMinutes * 60);
		// Today's date in yyyy-MM-dd form must match the stored eventDate text for a row to
		// qualify.
		String scheduleDate = DateTimeExtensions.formatTime(timeStamp, "yyyy-MM-dd");
		String startTime = TABLE_NAME + "." + Event.StartTime;
		String endTime = TABLE_NAME + "." + Event.EndTime;

		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder()
		  .setSelect("*, myScheduleId")
		  .setFrom(TABLE_NAME)
		    .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, 
		    		"objectId", EventId)
		  .setWhereClause(TABLE_NAME + ".qmActive", "1")
		  .setWhereClause(EventDate, scheduleDate)
		  .setWhere(String.format("(datetime('%d', 'unixepoch') >= datetime(" + startTime + ", 'unixepoch') or " +
		  		"datetime('%d', 'unixepoch') >= datetime(" + startTime + ", 'unixepoch')) " +
		  		"and (datetime('%d', 'unixepoch') <= datetime(" + endTime + ", 'unixepoch') " +
		  		"or datetime('%d', 'unixepoch') <= datetime(" + endTime + ", 'unixepoch'))",
		    timeStamp, timeStampPlusNXMinutes, timeStamp, timeStampPlusNXMinutes))
		  .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
		  .execute();
		  return cursor;
	}
	
	public static Cursor getEventsListBySpeakerId(String speakerId) {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		// Starts from the event-speaker link table and inner-joins events and speakers, so only
		// events linked to that speaker are returned. The sort keys are passed with TABLE_NAME as
		// the second argument.
		Cursor cursor = new QueryBuilder()
				.setSelect("events.*, myScheduleId")
				.setFrom(Database.TABLES_INFO.TABLES.EventSpeakerLinks.toString())
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, EventId)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Speakers.toString(), "speakerId")
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME,
						"objectId", EventId)
				.setWhere(String.format("speakers.speakerId='%s' and events.qmActive='1'", escapeSqlLiteral(speakerId)))
				.setOrderByWithOverride(Event.SortOrder, TABLE_NAME)
				.setOrderByWithOverride(Event.StartTime, TABLE_NAME)
				.setOrderByWithOverride(Event.EndTime, TABLE_NAME)
				.setOrderByWithOverride(lowerFunction(Title), TABLE_NAME)
				.execute();				
		return cursor;
	}

	
	/**
	 * Each Event wraps the cursor at row i while the cursor is stepped in step with i. An empty
	 * cursor gives an empty list.
	 */
	public static ArrayList<Event> getEvents(Cursor cursor) {
		ArrayList<Event> events = new ArrayList<Event>();
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Event c = new Event(cursor, i);
				events.add(c);
				cursor.moveToNext();
			}
		}		
		return events;
	}
	
	/**
	 * Reads each row's title through an Event wrapper at the same index.
	 */
	public static ArrayList<String> getEventTitles(Cursor cursor) {
		ArrayList<String> events = new ArrayList<String>();
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// get the event...
				Event e = new Event(cursor,i);
				events.add(e.getString(Title));
				
				cursor.moveToNext();
			}
		}

		return events;
	}
	
	/**
	 * Builds a sectioned list. When a row's header key differs from the previous one, or is empty,
	 * the row is added twice: first with isHeader true, then as a normal entry. With a count of 1
	 * on titles Apple, Avocado, Banana, the list is header A, Apple, Avocado, header B, Banana.
	 */
	public static ArrayList<Event> getEventsAndHeaders(Cursor cursor, String headerField, int numberOfCharactersForHeader) throws NoSuchFieldException {
		ArrayList<Event> events = new ArrayList<Event>();
		// Only the first positive count ever passed takes effect, so later calls with a different
		// count still use it.
		setNumberOfCharactersForHeader(numberOfCharactersForHeader);
		String headerValue = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Event event = new Event(cursor, i);

				try {
					String currentHeaderValue = event.getString(headerField);
					// Truncation happens only when a positive count is set and the value is at
					// least that long; shorter values are used whole as the key.
					if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && currentHeaderValue.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER) {
						currentHeaderValue = currentHeaderValue
								.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					// An empty key never continues a group, so every row with an empty header
					// field gets its own header entry.
					if (currentHeaderValue.equals(headerValue)
							&& currentHeaderValue.length() > 0) {
						event.isHeader = false;
						events.add(event);
					} else {
						headerValue = currentHeaderValue;
						event.isHeader = true;
						events.add(event);

						// A second Event over the same row, so the header entry and the normal
						// entry do not share the isHeader flag.
						Event nextObject = new Event(cursor, i);
						nextObject.isHeader = false;
						events.add(nextObject);

					}
					cursor.moveToNext();
				} catch (IllegalArgumentException e) {

					e.printStackTrace();
				}
			}
		}
		return events;
	}
	
	/**
	 * Grouping by eventDate returns one row per date. A non-empty trackId limits the dates to
	 * events linked to that track.
	 */
	public static Cursor getAllDates(String trackId) {
		QueryBuilder queryBuilder = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(TABLE_NAME + ".qmActive", "1")
				.setOrderBy(EventDate)
				.setGroupBy(EventDate);
		if (!TextUtils.isEmpty(trackId)) {
			queryBuilder
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId);
			queryBuilder
			.setWhereClause(EventTrackLink.TABLE_NAME + ".trackId", trackId);
		}
		Cursor cursor = queryBuilder.execute();
		return cursor;
	}
	
	/**
	 * Returns the event location, with the venue name appended when both are non-empty, e.g. "Room
	 * 1 - Main Hall". Any failure in the venue lookup is swallowed and the location alone is
	 * returned.
	 */
	public static final String getEventLocationWithVenue(Event event) {
		String venueName = "";
		String eventLocation = "";
		try {
			// Get the venue name for the event
			Cursor cursorVenue = Venue.getVenueByEventId(event.getString(EventId));
			if (cursorVenue.moveToFirst()) {
				venueName = cursorVenue.getString(cursorVenue.getColumnIndex("name"));
			}
			cursorVenue.close();
		} catch (Exception e) {}
		// get event location
		eventLocation = event.getString(Location);
		// concatenate both locations as "Event Location - Venue Location"
		if( ! TextUtils.isEmpty(eventLocation) && ! TextUtils.isEmpty(venueName)) {
			eventLocation += " - " +venueName; 
		}
		return eventLocation;
	}

	/**
	 * Returns -1 until getEventsAndHeaders has been called with a positive count.
	 */
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}
	
	private static void setNumberOfCharactersForHeader(
			int numberOfCharactersForHeader) {
		// The first positive value wins; zero or negative arguments never change the stored count.
		if(NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForHeader > 0) {
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForHeader;
		}		
	}	

	@Override
	public String getDisplayName() {
		return getString(Title);
	}
	
	/**
	 * Looks up one active event by eventId, escaping the id because it is placed inside quotes.
	 */
	@Override
	public Cursor getFragmentContent(String id) {
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("qmActive = 1 AND " + EventId + "=" + "'" + escapeSqlLiteral(id) + "'")
			.execute();
		
		return cursor;
	}
	
	/**
	 * For EVENTS_GET_EVENTS_BY_DATE, parameters[0] is the date and parameters[1] the track id. Any
	 * other query type returns null.
	 */
	public static Cursor getLoaderContent(ActiveRecordQueryType.QUERY_TYPES queryType, String[] parameters) throws IllegalStateException {
		Cursor cursor = null;
		
		switch(queryType){
			case EVENTS_GET_EVENTS_BY_DATE:
				cursor = Event.getEventsByDate(parameters[0], parameters[1]);
				break;
			default:
				break;
		}
		
		return cursor;
	}
}
