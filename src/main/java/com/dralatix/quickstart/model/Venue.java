/*
 * Loads one venue, by row id or with 0 the first active venue by sortOrder. It also lists the
 * active venues linked to an event through the event-venue link table, in sortOrder.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class Venue extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Venues.toString();

	public static final String VenueId = "venueId";
	public static final String Name = "name";
	public static final String Address = "address";
	public static final String City = "city";
	public static final String State = "state";
	public static final String Zip = "zip";
	public static final String Country = "country";
	public static final String Phone = "phone";
	public static final String Website = "website";
	public static final String AndroidUrl = "AndroidUrl";
	public static final String Map = "map";
	public static final String Latitude = "latitude";
	public static final String Longitude = "longitude";
	public static final String Description = "description";
	public static final String SortOrder = "sortOrder";

	private static final String EVENT_VENUE_LINKS = Database.TABLES_INFO.TABLES.EventVenueLinks.toString();

	/**
	 * @param _id the row id; 0 (as the home screen passes) gives the first active venue
	 */
	public Venue(long _id) {
		super(TABLE_NAME);
		// With 0, the where clause matches every active venue and sortOrder decides which row
		// comes first. A given id does not test qmActive, so an inactive venue still loads.
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere(_id == 0 ? "qmActive = 1" : "_id=" + _id)
				.setOrderBy(SortOrder)
				.execute();
	}

	/**
	 * @return a cursor of the venues an event takes place in
	 */
	public static Cursor getVenueByEventId(String eventId) {
		// The inner join on venueId keeps venues with a link row for the event, so an event
		// without links gives an empty cursor.
		return new QueryBuilder()
				.setSelect(TABLE_NAME + ".*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EVENT_VENUE_LINKS, VenueId)
				.setWhereClause(EVENT_VENUE_LINKS, "eventId", eventId)
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setOrderBy(SortOrder)
				.execute();
	}
}
