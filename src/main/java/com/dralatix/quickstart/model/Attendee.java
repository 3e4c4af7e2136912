/*
 * Active-record model for attendee rows. It has column-name constants and constructors that load
 * one row by _id or attendeeId, or wrap a cursor or a JSON object. Static queries return cursors
 * of attendees filtered by event, name, company, state or message permission; all but the event
 * query require qmActive = 1 and a published row. Search terms and IDs pass through escapeSql
 * before they are placed in quoted literals. The getAttendees helpers turn a cursor into a list,
 * and getAttendeesAndHeaders also inserts section-header entries using a prefix length held in
 * static state.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import org.json.JSONObject;

public class Attendee extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();

    public static final String FirstName = "firstName";
    public static final String LastName = "lastName";
    public static final String Company = "company";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String Address = "address";
    public static final String City = "city";
    public static final String State = "state";
    public static final String ZipCode = "zipCode";
    public static final String Country = "country";
    public static final String Phone = "phone";
    public static final String AttendeeId = "attendeeId";
    public static final String Email = "email";
    public static final String SmallImageUrl = "smallImageUrl";
    public static final String MediumImageUrl = "mediumImageUrl";
    public static final String LargeImageUrl = "largeImageUrl";
    public static final String Publish = "publish";
    public static final String SortOrder = "sortOrder";
    public static final String Category = "category";
    public static final String Salutation = "salutation";
    public static final String LimitedAccess = "limitedAccess";
    public static final String AllowPhone = "allowPhone";
    public static final String AllowEmail = "allowEmail";
    public static final String AllowMessage = "allowMessage";

    /**
     * Header prefix length shared by every caller. At -1 (unset) header values are compared whole,
     * and only the first positive value passed in is kept.
     */
    private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;

    /**
     * Set on the extra copy that getAttendeesAndHeaders inserts in front of a row to mark the
     * start of a section.
     */
    public boolean isHeader = false;

    public Attendee() {
        super(TABLE_NAME);
    }

    public Attendee(long _id) {
        super(TABLE_NAME);
        // The matching row, if any, is loaded into mCursor for the getters.
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
    }

    public Attendee(Cursor cursor){
        super(TABLE_NAME, cursor);
    }

    public Attendee(Cursor cursor, int position){
        super(TABLE_NAME, cursor, position);
    }

    public Attendee(String attendeeId){
        super(TABLE_NAME);
        // The ID is escaped so that a quote cannot end the literal, e.g. O'Neil becomes 'O''Neil'.
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(AttendeeId + "='" + escapeSql(attendeeId) +"'" ) .execute();
    }


    public Attendee(JSONObject data) {
        super(data, TABLE_NAME);
    }

    public String getFullName() {
        // The names are joined by one space, so an empty first name leaves a leading space.
        return getString(FirstName) + " " + getString(LastName);
    }

    public String getFullAddress() {
        String address = getString(Address);
        String city = getString(City);
        String state = getString(State);
        String country = getString(Country);
        String zipCode = getString(ZipCode);
        // State and zip get leading ", " separators here, before formatAddress joins the parts.
        return TextUtility.formatAddress(address, city, ", " + state, ", " + zipCode, country);
    }

    public static Cursor getAttendeesBy(String eventId){
        Cursor cursor = null;

        // Starts from the link table and inner-joins Attendees on attendeeId and Events on
        // eventId, so only attendees linked to an existing event row appear. Results are ordered
        // by sortOrder, then by the lowerFunction forms of last and first name.
        cursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString())
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, "attendeeId")
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Events.toString(), "eventId")
                .setWhere(String.format("attendeeeventlinks.eventId = '%s'", escapeSql(eventId)))
                .setOrderBy(Attendee.SortOrder, lowerFunction(Attendee.LastName), lowerFunction(Attendee.FirstName))
                .execute();

        return cursor;
    }

	public static Cursor getAttendeesListSortBy(String sortBy) {

		Cursor cursor = null;

		if (TextUtils.isEmpty(sortBy)) {
			// An empty or null sortBy falls back to ordering by last name, then first name.
			sortBy = lowerFunction(Attendee.LastName) + "," + lowerFunction(Attendee.FirstName);
		}

		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(
				"qmActive = 1 and " + Publish + " = '1'")
				.setOrderBy(String.format("%s, %s", SortOrder, sortBy)).execute();
		return cursor;
	}

	public static Cursor getAttendeesListByMessageSetting() {

		Cursor cursor = null;

		// Limited to attendees with allowMessage = 1 and ordered by last name, then first name.
		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1", Publish + " = 1",
				AllowMessage + "=1")
				.setOrderBy(lowerFunction(LastName),lowerFunction(FirstName)).execute();
		return cursor;
	}

	public static Cursor getAttendeesListFilterByMessageSettingAndName(String arg0) {

		Cursor cursor = null;
		arg0 = escapeSql(arg0);

		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1", Publish + " = '1'",AllowMessage + " = 1", 
				String.format("(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))", FirstName, arg0, LastName, arg0, FirstName, LastName, arg0))
				.setOrderBy(lowerFunction(LastName),lowerFunction(FirstName),lowerFunction(Company)).execute();
		return cursor;
	}

	public static Cursor getAttendeesListFilterByName(String arg0) {

		Cursor cursor = null;
		arg0 = escapeSql(arg0);

		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1", Publish + " = '1'", 
				String.format("(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))", FirstName, arg0, LastName, arg0, FirstName, LastName, arg0))
				.setOrderBy(lowerFunction(LastName),lowerFunction(FirstName),lowerFunction(Company)).execute();
		return cursor;
	}
	public static Cursor getAttendeesListFilterByState(String arg0) {

		Cursor cursor = null;
		arg0 = escapeSql(arg0);

		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1", Publish + " = 1",
				String.format("%s like '%%%s%%'", State, arg0))
				.setOrderBy(lowerFunction(LastName),lowerFunction(FirstName),lowerFunction(Company)).execute();
		return cursor;
	}
	public static Cursor getAttendeesListFilterByCompany(String arg0) {

		Cursor cursor = null;
		arg0 = escapeSql(arg0);

		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1", Publish + " = 1",
				String.format("%s like '%%%s%%'", Company, arg0))
				.setOrderBy(lowerFunction(LastName),lowerFunction(FirstName),lowerFunction(Company)).execute();
		return cursor;
	}
	public static Cursor getAttendeesListFilterByNameCompanyState(String arg0) {

		Cursor cursor = null;
		arg0 = escapeSql(arg0);

		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1", Publish + " = 1", String.format("(%s like '%%%s%%' or %s like '%%%s%%' or %s like '%%%s%%' or %s like '%%%s%%')", FirstName, arg0, LastName, arg0, Company, arg0 , State ,arg0))
				.setOrderBy(lowerFunction(LastName),lowerFunction(FirstName),lowerFunction(Company)).execute();
		return cursor;
	}
	public static Cursor getAttendeesListFilterByNameCompany(String arg0) {

		Cursor cursor = null;
		arg0 = escapeSql(arg0);

		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1", Publish + " = 1", String.format("(%s like '%%%s%%' or %s like '%%%s%%' or %s like '%%%s%%')", FirstName, arg0, LastName, arg0, Company, arg0 ))
				.setOrderBy(lowerFunction(LastName),lowerFunction(FirstName),lowerFunction(Company)).execute();
		return cursor;
	}

    public static Cursor getAttendeesListFilterByNameWithoutCurrentUser(String arg0) {

        Cursor cursor = null;
        arg0 = escapeSql(arg0);
        // The current user's own attendee ID is escaped and excluded from the results.
        String myAttendeeId = escapeSql(User.getUserAttendeeId());
        cursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive = 1",AttendeeId + " != '"+myAttendeeId+"'",Publish + " = '1'",
                          String.format("(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))", FirstName, arg0, LastName, arg0, FirstName, LastName, arg0))
                .setWhereClause(Attendee.LimitedAccess,"0")
                .setOrderBy(lowerFunction(LastName),lowerFunction(FirstName),lowerFunction(Company)).execute();

        return cursor;
    }



    /**
     * Walks the cursor from its first row and builds one Attendee per position. An empty cursor
     * gives an empty list. The cursor is left past its last row and is not closed here.
     */
    public static ArrayList<Attendee> getAttendees(Cursor cursor){
        ArrayList<Attendee> attendees = new ArrayList<Attendee>();

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++){
                Attendee attendee = new Attendee(cursor, i);
                attendees.add(attendee);
                cursor.moveToNext();
            }
        }
        return attendees;
    }

    public static ArrayList<Attendee> getAttendees(Cursor cursor, String headerName){
        ArrayList<Attendee> attendees = new ArrayList<Attendee>();

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++){
                // Each row's objectId value is passed to the attendeeId constructor, so this runs
                // one extra query per row.
                Attendee attendee = new Attendee(cursor.getString(cursor.getColumnIndex("objectId")));

                attendees.add(attendee);
                cursor.moveToNext();
            }
        }
        return attendees;
    }

    public static ArrayList<Attendee> getAttendeesAndHeaders(Cursor cursor, String headerName, int numOfCharactersForHeader) throws NoSuchFieldException  {
        ArrayList<Attendee> attendees = new ArrayList<Attendee>();
        String currentHeaderName = "";
        // Applied before the walk; only the first positive value ever passed takes effect.
        setNumberOfCharactersForHeader(numOfCharactersForHeader);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            for(int i = 0; i < cursor.getCount(); i++) {

                Attendee attendee = new Attendee(cursor, i);

                try {
                    // The header value is cut to the first N characters when it is at least N
                    // long, e.g. N = 1 turns "Adams" into "A".
                    String nextHeaderName = attendee.getString(headerName);
                    if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0) {
                        if(nextHeaderName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER){
                            nextHeaderName = nextHeaderName.substring(0,NUMBER_OF_CHARARCTERS_FOR_HEADER);
                        }
                    }

                    // A change of prefix, or an empty one, adds a header copy followed by a normal
                    // copy of the same row; otherwise the row is added once. With N = 1 and Adams,
                    // Allen, Brown, the list is Adams(header), Adams, Allen, Brown(header), Brown.
                    if (!nextHeaderName.equals(currentHeaderName) || nextHeaderName.length() <= 0) {

                        currentHeaderName = nextHeaderName;
                        attendee.isHeader = true;
                        attendees.add(attendee);

                        // The header and the normal entry are separate objects built from the same
                        // row, so setting isHeader on one does not affect the other.
                        Attendee nextObject = new Attendee(cursor, i);
                        nextObject.isHeader = false;
                        attendees.add(nextObject);

                    }else{
                    	attendee.isHeader = false;
                        attendees.add(attendee);
                    }


                    cursor.moveToNext();

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }
        return attendees;
    }
    public static int getNumberOfCharactersForHeader(){
        return NUMBER_OF_CHARARCTERS_FOR_HEADER;
    }
    private static void setNumberOfCharactersForHeader(int headerCharacters){
        // Set once: after a first call with 1, a later call with 2 leaves the length at 1, and
        // non-positive values never set it.
        if(NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && headerCharacters > 0){
            NUMBER_OF_CHARARCTERS_FOR_HEADER = headerCharacters;
        }
    }
    public static Cursor getSearchFragment(String SortParam) {
        // Delegates to getAttendeesListSortBy, so an empty SortParam gets the default name
        // ordering.
        return getAttendeesListSortBy(SortParam);
    }

    // Doubles single quotes so search text can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public	enum	TYPE_LISTING_ATTENDEE {
		NONE,
		EMAIL,
		IMAGE
	}

}
