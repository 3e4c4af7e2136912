/*
 * Reads speaker rows from the speakers table: one record by row id, by speakerId or from a cursor
 * position, or cursors of many. An event's speakers come through the event-speaker link table. The
 * full active list can be narrowed by a name or company prefix. Every list query except the event
 * query goes through getSpeakersWhere, which adds the active filter and the order: sortOrder, then
 * last name and first name without regard to case. getSpeakers turns such a cursor into Speaker
 * objects.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Speaker extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Speakers.toString();

	public static final String SpeakerId = "speakerId";
	public static final String FirstName = "firstName";
	public static final String LastName = "lastName";
	public static final String Title = "title";
	public static final String Company = "company";
	public static final String Email = "email";
	public static final String Description = "description";
	public static final String MediumImageUrl = "mediumImageUrl";
	public static final String LargeImageUrl = "largeImageUrl";
	public static final String SortOrder = "sortOrder";

	private static final String EVENT_SPEAKER_LINKS = Database.TABLES_INFO.TABLES.EventSpeakerLinks.toString();

	public Speaker() {
		super(TABLE_NAME);
	}

	public Speaker(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}

	public Speaker(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Speaker(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	public Speaker(String speakerId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause(SpeakerId, speakerId).execute();
	}

	/**
	 * @return a cursor of the active speakers of an event, sorted by name
	 */
	public static Cursor getSpeakersByEventId(String eventId) {
		// The inner join on speakerId keeps only speakers with a link row for the event, and both
		// the link row and the speaker must be active, so a deactivated link hides the speaker
		// from that event alone.
		return new QueryBuilder()
				.setSelect(TABLE_NAME + ".*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EVENT_SPEAKER_LINKS, SpeakerId)
				.setWhereClause(EVENT_SPEAKER_LINKS, "eventId", eventId)
				.setWhereClause(EVENT_SPEAKER_LINKS, "qmActive", "1")
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setOrderBy(SortOrder, lowerFunction(LastName), lowerFunction(FirstName))
				.execute();
	}

	/**
	 * With no conditions, getSpeakersWhere adds no OR group, so all active speakers come back in
	 * the shared order.
	 */
	public static Cursor getSpeakersListSortedByName() {
		return getSpeakersWhere();
	}

	/**
	 * @return the speakers whose first or last name begins with the constraint
	 */
	public static Cursor getSpeakersListFilterByNames(String constraint) {
		return getSpeakersWhere(startsWith(FirstName, constraint), startsWith(LastName, constraint));
	}

	/**
	 * @return the speakers whose company, or a word of it, begins with the constraint
	 */
	public static Cursor getSpeakersListFilterByCompanies(String constraint) {
		return getSpeakersWhere(startsWith(Company, constraint), wordStartsWith(Company, constraint));
	}

	/**
	 * Any one of the four patterns is enough: with "Ba", "Barry", "Bates" and the company "Acme
	 * Bank" all match.
	 */
	public static Cursor getSpeakersListFilterByNameAndCompanies(String constraint) {
		return getSpeakersWhere(startsWith(FirstName, constraint), startsWith(LastName, constraint),
				startsWith(Company, constraint), wordStartsWith(Company, constraint));
	}

	private static Cursor getSpeakersWhere(String... anyOf) {
		QueryBuilder qb = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder, lowerFunction(LastName), lowerFunction(FirstName));
		// An empty anyOf would give an empty OR group, so it is skipped and only the active filter
		// remains.
		if (anyOf.length > 0) {
			qb.setWhereOr(anyOf);
		}
		return qb.execute();
	}

	private static String startsWith(String column, String constraint) {
		// sqlEscapeString quotes the whole pattern and doubles single quotes, so "O'Neil" stays a
		// literal; a % or _ in the constraint still acts as a LIKE wildcard.
		return column + " like " + DatabaseUtils.sqlEscapeString(constraint + "%");
	}

	private static String wordStartsWith(String column, String constraint) {
		// The "% " before the constraint needs a space in front of the match: "Sys" finds "Acme
		// Systems" but not "Ecosys". A company that starts with the constraint is left to
		// startsWith.
		return column + " like " + DatabaseUtils.sqlEscapeString("% " + constraint + "%");
	}

	/**
	 * Reads from the first row to the last and passes each row index to its Speaker. An empty
	 * cursor gives an empty list. The cursor is left open and past its last row, so the caller
	 * still closes it.
	 */
	public static ArrayList<Speaker> getSpeakers(Cursor cursor) {
		ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				speakers.add(new Speaker(cursor, i));
				cursor.moveToNext();
			}
		}
		return speakers;
	}

	@Override
	public Cursor getFragmentContent(String eventId) {
		// Only the eventId is used here, not this instance's row.
		return getSpeakersByEventId(eventId);
	}
}
