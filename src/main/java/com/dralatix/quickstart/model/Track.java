/*
 * Reads track rows by row id or cursor, and lists the active tracks by sortOrder, then by title
 * without regard to case.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class Track extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Tracks.toString();

	public static final String TrackId = "trackId";
	public static final String Title = "title";
	public static final String SortOrder = "sortOrder";

	public Track(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}

	public Track(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/**
	 * Tracks with equal sortOrder fall back to the lowered title, so "agile" comes before "Big
	 * Data".
	 */
	public static Cursor getAllTracks() {
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder, lowerFunction(Title))
				.execute();
	}
}
