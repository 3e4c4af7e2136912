/*
 * Maps rows of the Exhibitors table to Exhibitor records and builds the cursors that list, sort
 * and search them. Every static query keeps rows whose qmActive is 1, orders them by sortOrder and
 * then lowerFunction of a column, and returns the open cursor. Callers turn a cursor into a list
 * with getExhibitors or getExhibitorsAndHeaders. The text searches pass the constraint through
 * escapeSql and then match a column that starts with it or has a later word that starts with it.
 * Header grouping uses a class-wide character count that the first positive request sets and that
 * is kept after that.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

import org.json.JSONObject;

public class Exhibitor extends ActiveRecord {

	/**
	 * Also used to qualify column names in the joins and LIKE filters below.
	 */
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors
			.toString();

	public static final String Address = "address";
	public static final String BoothNumber = "boothNumber";
	public static final String City = "city";
	public static final String Company = "company";
	public static final String Country = "country";
	public static final String Description = "description";
	public static final String Email = "email";
	public static final String ExhibitorId = "exhibitorId";
	public static final String ImageUrl = "imageUrl";
	public static final String IsChecked = "isChecked";
	public static final String IsRequired = "isRequired";
	public static final String Location = "location";
	public static final String MainContactTitle = "mainContactTitle";
	public static final String MainContactPhone = "mainContactPhone";
	public static final String MainContactLastName = "mainContactLastName";
	public static final String MainContactFirstName = "mainContactFirstName";
	public static final String MainContactEmail = "mainContactEmail";
	public static final String Phone = "phone";
	public static final String State = "state";
	public static final String ZipCode = "zipCode";
	public static final String Url = "url";
	public static final String SortOrder = "sortOrder";
	public static final String Category = "category";
	
	/**
	 * Alias of the category column, so a query or header keyed on Type reads category.
	 */
	public static final String Type = Category;
	

	public String type;
	/**
	 * Set by getExhibitorsAndHeaders, where true marks the extra entry that opens a group.
	 */
	public boolean isHeader = false;
	public boolean isChecked = false;

	public Exhibitor() {
		super(TABLE_NAME);
	}

	/**
	 * Loads the row by _id and keeps the cursor in the inherited mCursor; a long cannot carry a
	 * quote, so no escaping is needed.
	 */
	public Exhibitor(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("_id=" + _id).execute();
	}

	public Exhibitor(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Exhibitor(Cursor cursor, int index) {
		super(TABLE_NAME, cursor, index);
	}

	/**
	 * Loads by the exhibitorId column; escapeSql doubles quotes inside the literal, so an id a'b
	 * is sent as a''b.
	 */
	public Exhibitor(String exhibitorId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere(
						ExhibitorId + "='"+escapeSql(exhibitorId)+"'").execute();
	}

	public Exhibitor(JSONObject obj, String dbName) {
		super(obj, TABLE_NAME, "ConferenceDB.db");
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// A null value stays null, and String.format then writes it into the filter pattern as the
		// text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * @return a cursor containing a list of Exhibitors sorted by company
	 */
	public static Cursor getExhibitorsListSortedByCompany() {
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("qmActive = 1")
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}

	/**
	 * 
	 * @return a cursor containing a list of Exhibitors sorted by category and
	 *         company
	 */
	public static Cursor getExhibitorsListSortedByCategoryCompany() {
		// Category comes between sortOrder and company, so rows with the same category sit
		// together; getExhibitorsAndHeaders needs that to open only one header per group.
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder, lowerFunction(Category),
						lowerFunction(Company)).execute();
		return cursor;
	}

	// Order by SortOrder
	/**
	 * 
	 * @param constraint
	 * @return a cursor containing a list of Exhibitors filtered (beginning of
	 *         string) by name (Company)
	 */
	public static Cursor getExhibitorsFilterByName(String constraint) {
		// The two LIKE patterns are ORed: 'X%' matches a company that starts with the constraint,
		// and '% X%' one with a later word that starts with it. With Tech, both Tech Labs and
		// Global Tech match, but Biotech does not. %% in the format string emits a literal %.
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(
						String.format(TABLE_NAME + "." + Company + " like '%s%%' ",
								escapeSql(constraint)),
						String.format(TABLE_NAME + "." + Company + " like '%% %s%%' ",
								escapeSql(constraint)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}
	

	/**
	 * 
	 * @param constraint
	 * @return a cursor containing a list of Exhibitors filtered (beginning of
	 *         string) by name (Company) and with landmarks
	 */
	public static Cursor getExhibitorsFilterByNameWithLandmark(String constraint) {
		// The inner join keeps only exhibitors whose exhibitorId equals the tableId of an active
		// landmark whose tableReference names the Exhibitors table; addDistinct drops repeated
		// identical rows.
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.addDistinct()
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, Landmark.TableId, TABLE_NAME + "." + Exhibitor.ExhibitorId)
				.setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME, Landmark.TableReference, Landmark.TABLE_EXHIBITOR)
				.setWhereOr(String.format("company like '%s%%'", escapeSql(constraint)), String.format("company like '%% %s%%'", escapeSql(constraint)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}

	/**
	 * 
	 * @param constraint
	 * @return a cursor containing a list of Exhibitors filtered (beginning of
	 *         string) by country
	 */
	public static Cursor getExhibitorsFilterByCountry(String constraint) {
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(
						String.format(TABLE_NAME + "." + Country + " like '%s%%' ",
								escapeSql(constraint)),
						String.format(TABLE_NAME + "." + Country + " like '%% %s%%' ",
								escapeSql(constraint)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}

	/**
	 * 
	 * @param constraint
	 * @return a cursor containing a list of Exhibitors filtered (beginning of
	 *         string) by location
	 */
	public static Cursor getExhibitorsFilterByLocation(String constraint) {
		// Same word-start match on location: Hall matches both Hall B and North Hall.
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(
						String.format(TABLE_NAME + "." + Location + " like '%s%%' ",
								escapeSql(constraint)),
						String.format(TABLE_NAME + "." + Location + " like '%% %s%%' ",
								escapeSql(constraint)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}

	/**
	 * 
	 * @param constraint
	 * @return a cursor containing a list of Exhibitors filtered (beginning of
	 *         string) by Booth number
	 */
	public static Cursor getExhibitorsFilterByNumberBooth(String constraint) {
		// Booth numbers are compared as text, so the constraint 1 also matches 12 and 1A.
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(
						String.format(TABLE_NAME + "." + BoothNumber
								+ " like '%s%%' ", escapeSql(constraint)),
						String.format(TABLE_NAME + "." + BoothNumber
								+ " like '%% %s%%' ", escapeSql(constraint)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}

	/**
	 * @return a cursor containing a list of Exhibitors that have landmarks 
	 * filtered by name (Company)
	 *  sorted by SortOrder
	 */
	public static Cursor getExhibitorsWithLandmarkFilterByName(String constraint) {
		// Same landmark join as the name filter, but without addDistinct, and only the exhibitor's
		// qmActive is tested.
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, Landmark.TableId, 
						Exhibitor.ExhibitorId)
				.setWhereClause(TABLE_NAME+".qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME+"."+Landmark.TableReference, Landmark.TABLE_EXHIBITOR)
				.setWhereOr(String.format("company like '%s%%'", escapeSql(constraint)), String.format("company like '%% %s%%'", escapeSql(constraint)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}
	
	/**
	 * @return a cursor containing a list of Exhibitors that have landmarks 
	 * filtered by booth number
	 *  sorted by SortOrder
	 */
	public static Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String constraint) {
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, Landmark.TableId, 
						Exhibitor.ExhibitorId)
				.setWhereClause(TABLE_NAME+".qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME+"."+Landmark.TableReference, Landmark.TABLE_EXHIBITOR)
				.setWhereOr(String.format("boothNumber like '%s%%'", escapeSql(constraint)), String.format("boothNumber like '%% %s%%'", escapeSql(constraint)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}

	/**
	 * 
	 * @param cursor
	 * @return A list of exhibitors from a query cursor
	 */
	public static ArrayList<Exhibitor> getExhibitors(Cursor cursor) {
		// An empty cursor gives an empty list. The cursor is left open past its last row, so
		// closing it stays with the caller.
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				Exhibitor exhibitor = new Exhibitor(cursor, i);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		}
		return exhibitors;
	}

	/**
	 * Shared by every call of getExhibitorsAndHeaders; -1 means no truncation until a positive
	 * count is set.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;

	public static ArrayList<Exhibitor> getExhibitorsAndHeaders(Cursor cursor,
			String headerName, int numOfCharactersForHeader) throws NoSuchFieldException {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		// Only the first positive count takes effect while the class is loaded; a later request
		// for 2 after one for 1 still groups by 1 character.
		setNumberOfCharactersForHeader(numOfCharactersForHeader);
		String currentHeaderName = "";

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				Exhibitor exhibitor = new Exhibitor(cursor, i);
				try{
					String headerValue = exhibitor.getString(headerName);

					// Values shorter than the count are kept whole: with count 1, Acme becomes A,
					// and an empty value stays empty.
					if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && headerValue.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER){
						headerValue = headerValue.substring(0,
								NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}

					// An empty value never continues a group, so every row with an empty value
					// gets its own header.
					if (headerValue.equals(currentHeaderName) && headerValue.length()>0) {
						exhibitor.isHeader = false;
						exhibitors.add(exhibitor);
					} else {
						currentHeaderName = headerValue;
						// A group start adds two entries built from the same row, the header and
						// then the row. With count 1 and Acme, Apex, Bolt the list is
						// Acme(header), Acme, Apex, Bolt(header), Bolt.
						exhibitor.isHeader = true;

						exhibitors.add(exhibitor);

						Exhibitor nextObject = new Exhibitor(cursor, i);
						nextObject.isHeader = false;
						exhibitors.add(nextObject);
					}
					cursor.moveToNext();
				} catch (IllegalArgumentException iae){
					iae.printStackTrace();
				}
			}
		}
		return exhibitors;
	}

	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}

	private static void setNumberOfCharactersForHeader(
			int numberOfCharactersForHeader) {
		if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForHeader > 0) {
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForHeader;
		}
	}

	@Override
	public String getDisplayName() {
		return this.getString(Company);
	}

	

	public static ArrayList<Exhibitor> getExhibitors(Cursor cursor, String header) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				// Each row's objectId is passed to the String constructor, which runs a new
				// exhibitorId query per row, so the cursor must have an objectId column.
				Exhibitor exhibitor = new Exhibitor(cursor.getString(cursor.getColumnIndex("objectId")));
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		}
		return exhibitors;
	}

}
