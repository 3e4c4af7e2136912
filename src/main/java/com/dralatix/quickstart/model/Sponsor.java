/*
 * Reads sponsor rows: one record by row id or cursor position, or cursors of the active sponsors
 * ordered by type, optionally narrowed by a company prefix. getSponsors and getSponsorsAndHeaders
 * turn such a cursor into a list, the second adding entries flagged by isHeader for a sectioned
 * list. That grouping relies on the cursor being ordered by the header column; both queries here
 * order by sponsorType first. getContactFullName joins the contact's name columns.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Sponsor extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Sponsors.toString();

	public static final String SponsorId = "sponsorId";
	public static final String Company = "company";
	public static final String Url = "url";
	public static final String ImageUrl = "imageUrl";
	public static final String SponsorType = "sponsorType";
	public static final String Description = "description";
	public static final String ContactFirstName = "contactFirstName";
	public static final String ContactLastName = "contactLastName";
	public static final String ContactTitle = "contactTitle";
	public static final String ContactEmail = "contactEmail";
	public static final String ContactPhone = "contactPhone";
	public static final String ContactStreet = "contactStreet";
	public static final String ContactCity = "contactCity";
	public static final String ContactState = "contactState";
	public static final String ContactCountry = "contactCountry";
	public static final String ContactPostalCode = "contactPostalCode";
	public static final String SortOrder = "sortOrder";

	/**
	 * Set only by getSponsorsAndHeaders, on the extra copy of the row that opens a group.
	 */
	public boolean isHeader = false;

	public Sponsor(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}

	public Sponsor(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Sponsor(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/**
	 * @return the active sponsors ordered by type, then by sortOrder and company
	 */
	public static Cursor getSponsorsBySponsorType() {
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SponsorType, SortOrder, lowerFunction(Company))
				.execute();
	}

	/**
	 * @return the sponsors whose company, or a word of it, begins with the constraint
	 */
	public static Cursor getSponsorsListFilterByName(String constraint) {
		// Uses the same two patterns as the speakers' company filter: a prefix of the whole
		// company, or of any word after a space. The type order is kept so that headers still
		// group.
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(Company + " like " + DatabaseUtils.sqlEscapeString(constraint + "%"),
						Company + " like " + DatabaseUtils.sqlEscapeString("% " + constraint + "%"))
				.setOrderBy(SponsorType, SortOrder, lowerFunction(Company))
				.execute();
	}

	public static ArrayList<Sponsor> getSponsors(Cursor cursor) {
		ArrayList<Sponsor> sponsors = new ArrayList<Sponsor>();
		// An empty cursor gives an empty list. The cursor is left open, so the caller still closes
		// it.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				sponsors.add(new Sponsor(cursor, i));
				cursor.moveToNext();
			}
		}
		return sponsors;
	}

	/**
	 * Each time the header value changes, that row is added twice: first flagged as a header,
	 * then as a normal row (as Exhibitor.getExhibitorsAndHeaders does).
	 */
	public static ArrayList<Sponsor> getSponsorsAndHeaders(Cursor cursor, String headerName, int numberOfCharactersForHeader) throws NoSuchFieldException {
		ArrayList<Sponsor> sponsors = new ArrayList<Sponsor>();
		// Starts as "", so the first row with a value always opens a group.
		String currentHeaderName = "";
		// The row index i is handed to each Sponsor instead of moving the cursor here.
		for (int i = 0; i < cursor.getCount(); i++) {
			Sponsor sponsor = new Sponsor(cursor, i);
			try {
				String headerValue = sponsor.getString(headerName);
				headerValue = headerValue == null ? "" : headerValue;
				// Cuts the value to its first characters for letter headers: with 1 and the
				// companies "Acme", "Apex" and "Beta", the headers are "A" and "B". A count of 0
				// or less keeps the whole value.
				if (numberOfCharactersForHeader > 0 && headerValue.length() > numberOfCharactersForHeader) {
					headerValue = headerValue.substring(0, numberOfCharactersForHeader);
				}
				// An empty value opens a new group every time, so each sponsor without a value
				// gets a header row of its own.
				if (!headerValue.equals(currentHeaderName) || headerValue.length() == 0) {
					currentHeaderName = headerValue;
					sponsor.isHeader = true;
					sponsors.add(sponsor);
					// A fresh object for the normal row, so setting isHeader on the header copy
					// leaves this row unflagged.
					sponsor = new Sponsor(cursor, i);
				}
				sponsors.add(sponsor);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return sponsors;
	}

	/**
	 * The contact's first and last name; "" when there is none.
	 */
	public String getContactFullName() {
		String firstName = getString(ContactFirstName);
		String lastName = getString(ContactLastName);
		// Missing parts become "", and trim drops the spare space: a first name "Ann" with no last
		// name gives "Ann".
		return ((TextUtils.isEmpty(firstName) ? "" : firstName) + " " + (TextUtils.isEmpty(lastName) ? "" : lastName)).trim();
	}
}
