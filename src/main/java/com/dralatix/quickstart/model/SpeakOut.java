package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

/**
 * A message an attendee posts to everyone (general: no tableName), or about a record
 * (tableName, tableId). Kept in the conference database as the server sends them.
 */
public class SpeakOut extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SpeakOuts.toString();

	public static final String SpeakOutId = "speakOutId";
	public static final String AttendeeId = "attendeeId";
	public static final String Content = "content";
	/**
	 * Seconds since 1970.
	 */
	public static final String SentTime = "sentTime";
	public static final String TableName = "tableName";
	public static final String TableId = "tableId";

	public SpeakOut(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}

	public SpeakOut(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public SpeakOut(JSONObject obj) {
		super(obj, TABLE_NAME);
	}

	/**
	 * @return the newest active general speak-outs, at most limit of them
	 */
	public static Cursor getAllGeneralSpeakOutsWithlimit(int limit) {
		// A general speak-out has tableName either NULL or empty, so both forms are matched.
		String sql = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhere(TableName + " IS NULL OR " + TableName + " = ''")
				.setOrderBy(SentTime + " DESC")
				.buildQueryString();
		// The limit is added after the built string, so it follows the ORDER BY and keeps the
		// newest rows. In SQLite a limit of 0 returns no rows and a negative limit returns all of
		// them.
		return Database.getInstance(Globals.context, Database.CONFERENCE_DB_NAME).runQuery(sql + " LIMIT " + limit);
	}
}
