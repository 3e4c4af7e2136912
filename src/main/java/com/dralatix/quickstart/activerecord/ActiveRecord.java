package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Header;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A row of one table in one of the databases. Values set with setValue (or taken from JSON) come
 * before the values of the wrapped cursor row; save writes them to the table.
 */
public class ActiveRecord {

	private String mTableName;
	private String mDbName = Database.CONFERENCE_DB_NAME;
	private String mDbContextName = "";
	/**
	 * The row of mCursor this record wraps; several records may share one cursor, so each read
	 * moves the cursor to it first.
	 */
	private int mPosition = 0;
	/**
	 * The _id of a row this record inserted, so that saving it again updates that row.
	 */
	private long mInsertedId = -1;
	private ContentValues mValues = new ContentValues();
	protected Cursor mCursor;

	public ActiveRecord() {
	}

	public ActiveRecord(String table) {
		mTableName = table;
	}

	public ActiveRecord(String table, String dbName) {
		mTableName = table;
		mDbName = dbName;
	}

	/**
	 * Wraps the row the cursor stands on now.
	 */
	public ActiveRecord(String table, Cursor cursor) {
		// A null cursor, or one before its first row (position -1), wraps row 0.
		this(table, cursor, cursor == null || cursor.getPosition() < 0 ? 0 : cursor.getPosition());
	}

	public ActiveRecord(String table, Cursor cursor, String dbName) {
		this(table, cursor);
		mDbName = dbName;
	}

	public ActiveRecord(String table, Cursor cursor, int position) {
		mTableName = table;
		mCursor = cursor;
		mPosition = position;
	}

	public ActiveRecord(String table, Cursor cursor, int position, String dbName) {
		this(table, cursor, position);
		mDbName = dbName;
	}

	/**
	 * Takes the fields of a server object as values. A table the database does not have throws
	 * NullPointerException (from Database.getTable).
	 */
	public ActiveRecord(JSONObject data, String table) {
		this(data, table, Database.CONFERENCE_DB_NAME);
	}

	public ActiveRecord(JSONObject data, String table, String dbName) {
		this(data, table, dbName, "");
	}

	/**
	 * @param dbContextName the database context to write to; empty for the current one
	 */
	public ActiveRecord(JSONObject data, String table, String dbName, String dbContextName) {
		mTableName = table;
		mDbName = dbName;
		mDbContextName = dbContextName;
		// Only makes an unknown table throw now; the columns returned are not used.
		synchronized (Database.class) {
			getDatabase().getTable(table);
		}
		Iterator<?> keys = data.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = data.opt(key);
			// JSON null becomes SQL NULL and booleans become 1 or 0; anything not matched below,
			// nested objects included, is kept as its text.
			if (value == null || value == JSONObject.NULL) {
				mValues.putNull(key);
			} else if (value instanceof Boolean) {
				mValues.put(key, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Double) {
				mValues.put(key, (Double) value);
			} else if (value instanceof Number) {
				mValues.put(key, ((Number) value).longValue());
			} else {
				mValues.put(key, value.toString());
			}
		}
	}

	private Database getDatabase() {
		Context context = Globals.context;
		// An empty context name takes the database's plain instance.
		if (TextUtils.isEmpty(mDbContextName)) {
			return Database.getInstance(context, mDbName);
		}
		return Database.getInstance(context, mDbName, mDbContextName);
	}

	/**
	 * The key under which a value was set, whatever its case; null when none was set.
	 */
	private String findValueKey(String column) {
		// Keys compare ignoring case, so "Title" and "title" name the same value.
		for (String key : mValues.keySet()) {
			if (key.equalsIgnoreCase(column)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * The first column of that name, so that in a joined SELECT * the columns of the first table
	 * win; IllegalArgumentException for a column the cursor does not have.
	 */
	private int findColumnIndex(String column) {
		String[] columnNames = mCursor.getColumnNames();
		// The first match wins; getTableValues walks the columns backwards to agree with this.
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equalsIgnoreCase(column)) {
				return i;
			}
		}
		throw new IllegalArgumentException("column '" + column + "' does not exist in " + mTableName);
	}

	private boolean hasRow() {
		return mCursor != null && !mCursor.isClosed() && mPosition >= 0 && mPosition < mCursor.getCount();
	}

	/**
	 * The index of the column in the wrapped row, with the cursor moved to that row; -1 when there
	 * is no row.
	 */
	private int getRowColumnIndex(String column) {
		if (mCursor == null || mCursor.isClosed()) {
			return -1;
		}
		// An unknown column throws here, even when there is no row to read.
		int index = findColumnIndex(column);
		// Records sharing the cursor move it, so each read repositions it first.
		return hasRow() && mCursor.moveToPosition(mPosition) ? index : -1;
	}

	/**
	 * A value set on the record first, else the row's; null when there is neither.
	 */
	public String getString(String column) {
		String key = findValueKey(column);
		if (key != null) {
			// A value set to null returns null here and does not fall through to the row.
			return mValues.getAsString(key);
		}
		int index = getRowColumnIndex(column);
		return index < 0 ? null : mCursor.getString(index);
	}

	/**
	 * A missing or null value throws NullPointerException.
	 */
	public long getLong(String column) {
		String key = findValueKey(column);
		if (key != null) {
			// A set value that is null or not a number makes getAsLong return null, and unboxing
			// that throws NullPointerException.
			return mValues.getAsLong(key);
		}
		return mCursor.getLong(getRowValueIndex(column));
	}

	public int getInt(String column) {
		String key = findValueKey(column);
		if (key != null) {
			return mValues.getAsInteger(key);
		}
		return mCursor.getInt(getRowValueIndex(column));
	}

	public double getDouble(String column) {
		String key = findValueKey(column);
		if (key != null) {
			return mValues.getAsDouble(key);
		}
		return mCursor.getDouble(getRowValueIndex(column));
	}

	public boolean getBoolean(String column) {
		// Only 1 is true; 2 or -1 read as false.
		return getInt(column) == 1;
	}

	private int getRowValueIndex(String column) {
		int index = getRowColumnIndex(column);
		// SQL NULL throws like a missing row rather than reading as 0.
		if (index < 0 || mCursor.isNull(index)) {
			throw new NullPointerException("no value for " + column + " in " + mTableName);
		}
		return index;
	}

	public void setValue(String column, String value) {
		// Removes any key of another case first, so setValue("Title") after "title" leaves one
		// key, not two.
		removeValue(column);
		mValues.put(column, value);
	}

	public void setValue(String column, Integer value) {
		removeValue(column);
		mValues.put(column, value);
	}

	public void setValue(String column, Long value) {
		removeValue(column);
		mValues.put(column, value);
	}

	public void setValue(String column, Double value) {
		removeValue(column);
		mValues.put(column, value);
	}

	public void setValue(String column, Boolean value) {
		removeValue(column);
		// A null Boolean throws NullPointerException on unboxing.
		mValues.put(column, value ? 1 : 0);
	}

	private void removeValue(String column) {
		String key = findValueKey(column);
		if (key != null) {
			mValues.remove(key);
		}
	}

	/**
	 * The values to write, kept to the table's columns: the wrapped row's (when asked for), then
	 * the set values. The _id is left to the caller.
	 */
	private ContentValues getTableValues(Database db, boolean withRow) {
		Hashtable<String, String> columns = db.getTable(mTableName);
		ContentValues values = new ContentValues();
		if (withRow && hasRow() && mCursor.moveToPosition(mPosition)) {
			String[] columnNames = mCursor.getColumnNames();
			// Backwards, so when a joined row has a name twice, the earlier column is put last and
			// wins, as in findColumnIndex.
			for (int i = columnNames.length - 1; i >= 0; i--) {
				// _id is never copied: an insert gets a new one, and replace adds it itself.
				if (hasColumn(columns, columnNames[i]) && !columnNames[i].equalsIgnoreCase("_id")) {
					values.put(columnNames[i], mCursor.getString(i));
				}
			}
		}
		// Set values are put after the row's, so they override them.
		for (String key : mValues.keySet()) {
			if (hasColumn(columns, key) && !key.equalsIgnoreCase("_id")) {
				values.put(key, mValues.getAsString(key));
			}
		}
		return values;
	}

	private static boolean hasColumn(Hashtable<String, String> columns, String column) {
		for (String name : columns.keySet()) {
			if (name.equalsIgnoreCase(column)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the row of this record (found by its object id, else by _id) when there is one, else
	 * inserts a row. Database.getInstance switches the one shared connection, so a save on a web
	 * service thread holds the same lock as every query while it writes.
	 */
	public void save() throws Exception {
		synchronized (Database.class) {
			saveRow();
		}
	}

	private void saveRow() throws Exception {
		Database db = getDatabase();
		String where = null;
		String whereValue = null;
		String objectId = getObjectId();
		// The object id is used only when the table has that column; otherwise a positive _id;
		// otherwise no existing row is looked for.
		if (!TextUtils.isEmpty(objectId) && hasColumn(db.getTable(mTableName), getObjectIdColumn())) {
			where = getObjectIdColumn() + " = ?";
			whereValue = objectId;
		} else if (getId() > 0) {
			where = "_id = ?";
			whereValue = String.valueOf(getId());
		}
		ContentValues values = getTableValues(db, false);
		if (where != null) {
			// An existing row with nothing to write is left untouched.
			if (values.size() == 0 && exists()) {
				return;
			}
			// An update that matches no row falls through to an insert, which also carries the
			// wrapped row's values.
			if (values.size() > 0 && db.update(mTableName, values, where, new String[] { whereValue }) > 0) {
				return;
			}
		}
		long id = db.insert(mTableName, this, getTableValues(db, true));
		if (id == -1) {
			throw new ActiveRecordException("Failed to insert into " + mTableName);
		}
		// A later save with no object id updates this row by _id, and exists() is now true.
		mInsertedId = id;
	}

	/**
	 * Inserts the whole row, replacing a row that has the same _id or unique values.
	 */
	public long replace() throws Exception {
		synchronized (Database.class) {
			Database db = getDatabase();
			ContentValues values = getTableValues(db, true);
			// Only a positive _id is written; otherwise the database assigns a new one.
			if (getId() > 0) {
				values.put("_id", getId());
			}
			return db.replace(mTableName, this, values);
		}
	}

	public boolean exists() {
		// True for a row this record inserted or a cursor row it can still read; a closed cursor
		// counts as no row.
		return mInsertedId > 0 || hasRow();
	}

	public void invalidate() {
		// Closes the cursor itself, so every record sharing it, such as those of
		// getActiveRecordsAndHeaders, loses its row too.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}

	/**
	 * A soft delete: the row stays, with qmActive 0.
	 */
	public void inactivate() throws Exception {
		// Stored as the text "0" and saved at once, so the existing row is updated or a new one
		// inserted.
		setValue("qmActive", "0");
		save();
	}

	/**
	 * The _id of the row, or -1 when there is none.
	 */
	public long getId() {
		// -1 also when the cursor lacks _id or its value is not a number: NumberFormatException is
		// an IllegalArgumentException.
		if (mInsertedId > 0) {
			return mInsertedId;
		}
		try {
			String id = getString("_id");
			return id == null ? -1 : Long.parseLong(id);
		} catch (IllegalArgumentException e) {
			return -1;
		}
	}

	private String getObjectIdColumn() {
		String objectName = Database.getObjectNameFrom(mTableName);
		// First letter lowered and "Id" appended: "Event" gives "eventId". An empty object name
		// throws StringIndexOutOfBoundsException.
		return objectName.substring(0, 1).toLowerCase() + objectName.substring(1) + "Id";
	}

	/**
	 * The value of the table's object id column, e.g. eventId for Events; null when there is none.
	 */
	public String getObjectId() {
		if (TextUtils.isEmpty(mTableName)) {
			return null;
		}
		// A cursor without that column counts as no object id.
		try {
			return getString(getObjectIdColumn());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * First and last name, else name, else title, else "".
	 */
	public String getDisplayName() {
		// With only one of firstName and lastName set, trim drops the joining space and leaves
		// that name alone.
		String name = (getOptionalString("firstName") + " " + getOptionalString("lastName")).trim();
		if (name.length() == 0) {
			name = getOptionalString("name");
		}
		if (name.length() == 0) {
			name = getOptionalString("title");
		}
		return name;
	}

	private String getOptionalString(String column) {
		try {
			String value = getString(column);
			return value == null ? "" : value;
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * The rows an event's tab shows; null for records that have no such tab.
	 */
	public Cursor getFragmentContent(String id) {
		return null;
	}

	protected static String lowerFunction(String column) {
		return "lower(" + column + ")";
	}

	/**
	 * One record of the given class per row, each group of rows led by a Header titled with the
	 * value of headerColumn (cut to numberOfCharacters when that is positive).
	 */
	public static ArrayList<Object> getActiveRecordsAndHeaders(Class<? extends ActiveRecord> recordClass, Cursor cursor,
			String headerColumn, int numberOfCharacters) throws NoSuchFieldException {
		ArrayList<Object> list = new ArrayList<Object>();
		String currentHeader = null;
		for (int i = 0; i < cursor.getCount(); i++) {
			ActiveRecord record;
			try {
				// Every record wraps the same cursor at its own position, so closing one record's
				// cursor closes them all.
				record = recordClass.getConstructor(Cursor.class, int.class).newInstance(cursor, i);
			} catch (ReflectiveOperationException e) {
				// Any reflection failure is reported as NoSuchFieldException, the one checked
				// exception this method declares.
				throw new NoSuchFieldException(recordClass.getName() + " has no (Cursor, int) constructor");
			}
			try {
				String header = record.getString(headerColumn);
				header = header == null ? "" : header;
				// With numberOfCharacters 1, "Alpha" and "Apple" both fall under the header "A".
				if (numberOfCharacters > 0 && header.length() > numberOfCharacters) {
					header = header.substring(0, numberOfCharacters);
				}
				// An empty value never continues a group.
				if (!header.equals(currentHeader) || header.length() == 0) {
					currentHeader = header;
					list.add(new Header(header, ""));
				}
				list.add(record);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Builds a SELECT from its parts, in whatever order they are set, and runs it on a database.
	 */
	public static class QueryBuilder {

		public enum JOIN_TYPE {
			INNER_JOIN("INNER JOIN"), LEFT_OUTER_JOIN("LEFT OUTER JOIN");

			private final String sql;

			JOIN_TYPE(String sql) {
				this.sql = sql;
			}
		}

		private final Context mContext;
		private final String mDbName;
		private String mSelect = "*";
		private boolean mDistinct = false;
		private String mFrom;
		private String mFromClause;
		private ArrayList<String> mJoinTables = new ArrayList<String>();
		private ArrayList<String> mJoins = new ArrayList<String>();
		private ArrayList<String> mWheres = new ArrayList<String>();
		/**
		 * Each term with the table to qualify it with (null: the first table that has it).
		 */
		private ArrayList<String[]> mOrderBy = new ArrayList<String[]>();
		private String mGroupBy;

		public QueryBuilder() {
			this(Globals.context, Database.CONFERENCE_DB_NAME);
		}

		public QueryBuilder(Context ctx, String dbName) {
			mContext = ctx;
			mDbName = dbName;
		}

		public QueryBuilder setSelect(String... columns) {
			mSelect = TextUtils.join(", ", columns);
			return this;
		}

		public QueryBuilder addDistinct() {
			mDistinct = true;
			return this;
		}

		public QueryBuilder setFrom(String table) {
			mFrom = table;
			mFromClause = table;
			return this;
		}

		public QueryBuilder setFromUnion(String sql1, String sql2, String alias) {
			mFrom = alias;
			// The alias becomes mFrom, so bare join columns are qualified with it.
			mFromClause = "(" + sql1 + " UNION " + sql2 + ") AS " + alias;
			return this;
		}

		/**
		 * JOIN table ON from.column = table.column
		 */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column) {
			return setJoinClause(type, table, column, column);
		}

		/**
		 * JOIN table ON table.tableColumn = from.fromColumn; a fromColumn with a '.' is taken as
		 * it is.
		 */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String tableColumn, String fromColumn) {
			// setFrom or setFromUnion must come first; otherwise a bare fromColumn is qualified
			// with "null".
			String from = fromColumn.contains(".") ? fromColumn : mFrom + "." + fromColumn;
			mJoinTables.add(table);
			// Joins go into the statement in the order they were added.
			mJoins.add(type.sql + " " + table + " ON " + table + "." + tableColumn + " = " + from);
			return this;
		}

		/**
		 * Conditions as SQL, each ANDed with the others.
		 */
		public QueryBuilder setWhere(String... conditions) {
			for (String condition : conditions) {
				// Each condition is parenthesised so an OR inside it cannot bind across the AND.
				mWheres.add("(" + condition + ")");
			}
			return this;
		}

		public QueryBuilder setWhereClause(String column, String value) {
			// The value is quoted and escaped; null becomes IS NULL, because = NULL matches no row
			// in SQL.
			mWheres.add("(" + column + (value == null ? " IS NULL" : " = " + DatabaseUtils.sqlEscapeString(value)) + ")");
			return this;
		}

		public QueryBuilder setWhereClause(String table, String column, String value) {
			return setWhereClause(table + "." + column, value);
		}

		public QueryBuilder setWhereOr(String... conditions) {
			// The whole OR group is one parenthesised condition among those ANDed.
			mWheres.add("(" + TextUtils.join(" OR ", conditions) + ")");
			return this;
		}

		/**
		 * Each term (or comma separated list of terms) in order; a bare column is qualified with
		 * the first of the FROM and joined tables that has it, so joins do not make it ambiguous.
		 */
		public QueryBuilder setOrderBy(String... terms) {
			for (String term : terms) {
				// "name, date DESC" becomes two terms, each qualified on its own.
				for (String part : term.split(",")) {
					mOrderBy.add(new String[] { part.trim(), null });
				}
			}
			return this;
		}

		/**
		 * Orders by the column of the given table; "" leaves it bare.
		 */
		public QueryBuilder setOrderByWithOverride(String column, String table) {
			mOrderBy.add(new String[] { column.trim(), table });
			return this;
		}

		public QueryBuilder setGroupBy(String column) {
			mGroupBy = column;
			return this;
		}

		private String qualify(String term, String table) {
			// The column is the first word; a direction such as DESC stays in the rest of the
			// term.
			String column = term.split("\\s+")[0];
			String prefix = "";
			String suffix = "";
			// lower(x) is unwrapped to qualify x and then wrapped again: "lower(name) ASC" with
			// table Events gives "lower(Events.name) ASC".
			if (column.toLowerCase().startsWith("lower(") && column.endsWith(")")) {
				prefix = "lower(";
				suffix = ")";
				column = column.substring(6, column.length() - 1);
			}
			// Already qualified, or inside some other function: left as it is.
			if (column.contains(".") || column.contains("(")) {
				return term;
			}
			if (table == null) {
				table = findTableWithColumn(column);
			}
			// No table has the column, or the override was "": the term stays bare.
			if (TextUtils.isEmpty(table)) {
				return term;
			}
			return prefix + table + "." + column + suffix + term.substring(term.split("\\s+")[0].length());
		}

		private String findTableWithColumn(String column) {
			ArrayList<String> tables = new ArrayList<String>();
			// A union's alias is not a table that can be described, so only a plain FROM table is
			// searched, ahead of the joined ones.
			if (mFrom != null && mFrom.equals(mFromClause)) {
				tables.add(mFrom);
			}
			tables.addAll(mJoinTables);
			Database db = Database.getInstance(mContext, mDbName);
			for (String table : tables) {
				try {
					if (hasColumn(db.getTable(table), column)) {
						return table;
					}
				} catch (Exception e) {
					// a table the database cannot describe, e.g. of a database not attached
				}
			}
			return null;
		}

		/**
		 * The SELECT statement, with no trailing ';'.
		 */
		public String buildQueryString() {
			StringBuilder sql = new StringBuilder("SELECT ");
			if (mDistinct) {
				sql.append("DISTINCT ");
			}
			// Without setFrom or setFromUnion the statement reads FROM null.
			sql.append(mSelect).append(" FROM ").append(mFromClause);
			for (String join : mJoins) {
				sql.append(" ").append(join);
			}
			if (!mWheres.isEmpty()) {
				sql.append(" WHERE ").append(TextUtils.join(" AND ", mWheres));
			}
			if (mGroupBy != null) {
				sql.append(" GROUP BY ").append(mGroupBy);
			}
			for (int i = 0; i < mOrderBy.size(); i++) {
				// Terms are qualified only now, when every join is known, so setOrderBy may come
				// before setJoinClause.
				sql.append(i == 0 ? " ORDER BY " : ", ").append(qualify(mOrderBy.get(i)[0], mOrderBy.get(i)[1]));
			}
			return sql.toString();
		}

		/**
		 * Runs the query; the cursor stands on its first row when there is one.
		 */
		public Cursor execute() {
			// Same lock as save, because getInstance switches the one shared connection.
			synchronized (Database.class) {
				return Database.getInstance(mContext, mDbName).runQuery(buildQueryString());
			}
		}
	}
}
