/*
 * Maps rows of the InfoBooths table to InfoBooth records and builds the cursors that list them.
 * Each list query keeps rows with qmActive 1 and publish 1, optionally narrowed by type or
 * category, and orders them by sortOrder and then lowerFunction(Title). getInfoBooths and
 * getInfoBoothsAndHeaders turn a cursor into a list. The latter inserts header entries by the same
 * rules as the exhibitor version, using its own class-wide character count.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class InfoBooth extends ActiveRecord {

	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.InfoBooths.toString();

	public static final String AndroidUrl = "AndroidUrl";
	public static final String Category = "category";
	public static final String Content = "content";
	/**
	 * A column of its own here, unlike Exhibitor, where Type aliases category.
	 */
	public static final String Type = "type";
	public static final String Publish = "publish";
	public static final String SortOrder = "sortOrder";
	public static final String Title = "title";
	public static final String InfoBoothId = "infoBoothId";

	/**
	 * Set by getInfoBoothsAndHeaders; true marks the duplicate entry that opens a group.
	 */
	public boolean isHeader = false;

	public InfoBooth() {
		super(TABLE_NAME);
	}

	/**
	 * Loads the row by _id through a column/value clause and keeps the cursor in the inherited
	 * mCursor.
	 */
	public InfoBooth(long _id){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause("_id", ""+_id)
		.execute();
	}
	
	public InfoBooth(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public InfoBooth(Cursor cursor, int index) {
		super(TABLE_NAME, cursor, index);
	}

	public InfoBooth(String infoboothId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(InfoBoothId, infoboothId)
		.execute();
	}

	/**
	 * @return InfoBooth list sorted by SortOrder
	 */
	public static Cursor getInfoBoothsList(){
		// Only active, published rows; title breaks ties in sortOrder.
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(Publish, "1")
				.setOrderBy(SortOrder, lowerFunction(Title)).execute();
		return cursor;
	}

	/**
	 * 
	 * @param type
	 * @return InfoBooth list filtered by Type
	 */
	public static Cursor getInfoBoothsByType(String type){
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(Type, type)
				.setWhereClause(Publish, "1")
				.setOrderBy(SortOrder, lowerFunction(Title)).execute();
		return cursor;
	}

	/**
	 * 
	 * @param cursor
	 * @return A list of InfoBooth from a query cursor
	 */
	public static ArrayList<InfoBooth> getInfoBooths(Cursor cursor) {
		// An empty cursor gives an empty list. The cursor stays open past its last row for the
		// caller to close.
		ArrayList<InfoBooth> infoBooths = new ArrayList<InfoBooth>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				InfoBooth infoBooth = new InfoBooth(cursor, i);
				infoBooths.add(infoBooth);
				cursor.moveToNext();
			}
		}
		return infoBooths;
	}
	
	/**
	 * 
	 * @param category
	 * @return InfoBooth list filtered by category
	 */
	public static Cursor getInfoBoothsByCategory(String category){
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(Category, category)
				.setWhereClause(Publish, "1")
				.setOrderBy(SortOrder, lowerFunction(Title)).execute();
		return cursor;
	}
	
	/**
	 * Independent of Exhibitor's counter: it stays -1 until the first positive count passed here,
	 * and then that count is kept.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;

	/**
	 * 
	 * @param cursor
	 * @param headerName
	 * @param numOfCharactersForHeader
	 * @return Partitioned arraylist of infoBooths with headers
	 * @throws NoSuchFieldException
	 */
	public static ArrayList<InfoBooth> getInfoBoothsAndHeaders(Cursor cursor,
			String headerName, int numOfCharactersForHeader) throws NoSuchFieldException {
		ArrayList<InfoBooth> infoBooths = new ArrayList<InfoBooth>();
		setNumberOfCharactersForHeader(numOfCharactersForHeader);
		String currentHeaderName = "";

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				InfoBooth infoBooth = new InfoBooth(cursor, i);
				try{
					String headerValue = infoBooth.getString(headerName);

					if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && headerValue.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER){
						headerValue = headerValue.substring(0,
								NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}

					// Equal non-empty truncated values continue a group. A new value adds a header
					// entry and then the row, so the values A, A, B give five entries.
					if (headerValue.equals(currentHeaderName) && headerValue.length()>0) {
						infoBooth.isHeader = false;
						infoBooths.add(infoBooth);
					} else {
						currentHeaderName = headerValue;
						infoBooth.isHeader = true;

						infoBooths.add(infoBooth);

						InfoBooth nextObject = new InfoBooth(cursor, i);
						nextObject.isHeader = false;
						infoBooths.add(nextObject);
					}
					cursor.moveToNext();
				} catch (IllegalArgumentException iae){
					iae.printStackTrace();
				}
			}
		}
		return infoBooths;
	}

	/**
	 * 
	 * @return the number of characters in a partition
	 */
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}

	/**
	 * Sets the number of characters for the header
	 * @param numberOfCharactersForHeader
	 */
	private static void setNumberOfCharactersForHeader(
			int numberOfCharactersForHeader) {
		// Zero or negative requests leave the counter unchanged, and so does any request once a
		// count is set.
		if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForHeader > 0) {
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForHeader;
		}
	}

}
