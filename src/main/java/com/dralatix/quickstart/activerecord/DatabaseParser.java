package com.dralatix.quickstart.activerecord;

import android.database.Cursor;

import java.util.Hashtable;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads the tables of a database and their columns (name to declared type).
 */
public class DatabaseParser {

	/**
	 * A table whose table_info gives no rows is left out, because parseTable returns null for it.
	 */
	public static Hashtable<String, Hashtable<String, String>> parseTables(SQLiteDatabase db) {
		Hashtable<String, Hashtable<String, String>> tables = new Hashtable<String, Hashtable<String, String>>();
		// This sqlite_master lists only the main database's tables, not those of attached
		// databases.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (c.moveToNext()) {
			Hashtable<String, String> columns = parseTable(db, c.getString(0));
			if (columns != null) {
				tables.put(c.getString(0), columns);
			}
		}
		c.close();
		return tables;
	}

	/**
	 * The columns of a table, which may be named with its database ("UserInfoDB.MySchedules");
	 * null when there is no such table.
	 */
	public static Hashtable<String, String> parseTable(SQLiteDatabase db, String table) {
		int dot = table.indexOf('.');
		String pragma = dot < 0 ? "PRAGMA table_info(\"" + table + "\")"
				: "PRAGMA " + table.substring(0, dot) + ".table_info(\"" + table.substring(dot + 1) + "\")";
		Hashtable<String, String> columns = new Hashtable<String, String>();
		try {
			Cursor c = db.rawQuery(pragma, null);
			while (c.moveToNext()) {
				columns.put(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("type")));
			}
			c.close();
		} catch (RuntimeException e) {
			// e.g. a database name that is not attached
			return null;
		}
		// An unknown table gives no rows, so an empty result is reported as null.
		return columns.isEmpty() ? null : columns;
	}
}
