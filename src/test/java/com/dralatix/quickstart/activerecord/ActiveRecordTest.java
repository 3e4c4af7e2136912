/*
 * Checks the data layer's query rules on the bundled schemas, loaded with the conference rows of a
 * SQL script. Before each test the user database is opened first, then the conference database,
 * and the script's INSERT statements are run on the conference file. The models then read through
 * cursors shared between records, save and inactivate rows, group rows under headers and build SQL
 * with QueryBuilder. Cursors a test opens are closed by the test or by count().
 */
package com.dralatix.quickstart.activerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.utility.TextEncryptionUtility;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The query rules of the data layer, through the models on the bundled schemas and the conference
 * data of src/test/resources/data/conference.sql.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveRecordTest {

	@Before
	public void openDatabases() throws Exception {
		// The data layer opens its databases through Globals.context, so it must be set before any
		// Database call.
		Globals.context = RuntimeEnvironment.getApplication();
		if (Globals.CUSTOM.DB_LOCATION.isEmpty()) {
			// A temporary folder is used only when no location is configured; a location set
			// earlier is kept for the following tests.
			Globals.CUSTOM.DB_LOCATION = Files.createTempDirectory("databases").toString();
		}
		// The user database is copied from the assets before the conference one attaches it.
		Database.getInstance(Globals.context, Database.USER_DB_NAME);
		Database.getInstance(Globals.context, Database.CONFERENCE_DB_NAME);
		// The path of the conference database file under the "Default" context is opened directly
		// to load the rows.
		String path = Database.getDbPath(Database.CONFERENCE_DB_NAME, DatabaseInfo.getCurrentContextName("Default"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		String data = new String(Files.readAllBytes(Paths.get("src/test/resources/data/conference.sql")), StandardCharsets.UTF_8);
		// Statements are split at a semicolon followed by a newline, and only INSERT statements
		// run; as INSERT OR REPLACE, running them again over existing rows replaces them instead
		// of failing on their keys.
		for (String statement : data.split(";\n")) {
			if (statement.contains("INSERT INTO")) {
				db.execSQL(statement.replace("INSERT INTO", "INSERT OR REPLACE INTO"));
			}
		}
		// The loading connection is closed so the data layer's own connection reads the finished
		// rows.
		db.close();
	}

	@Test
	public void aJoinedRowReadsTheFirstColumnOfEachName() throws Exception {
		// The schedule row for E02 has its own title and a startTime of 1, names that the joined
		// Events table also has.
		MySchedule mySchedule = new MySchedule();
		mySchedule.setValue(MySchedule.MyScheduleId, "join-test");
		mySchedule.setValue(MySchedule.ObjectId, "E02");
		mySchedule.setValue(MySchedule.ObjectType, "Event");
		mySchedule.setValue(MySchedule.Title, "my own title");
		mySchedule.setValue(MySchedule.StartTime, 1L);
		mySchedule.save();

		// Events LEFT JOIN UserInfoDB.MySchedules: both have _id, title and startTime.
		Cursor cursor = Event.getEventsList();
		Event keynote = null;
		// Every row is scanned for E02 because its position in the list is not fixed.
		for (int i = 0; i < cursor.getCount(); i++) {
			Event event = new Event(cursor, i);
			if ("E02".equals(event.getString(Event.EventId))) {
				keynote = event;
			}
		}
		// Title resolves to the Events column, the first of that name in the joined row, not the
		// schedule's own title.
		assertEquals("Opening Keynote: Sharing Information in 2027", keynote.getString(Event.Title));
		// A column only the schedule has is still read from the same joined row.
		assertEquals("join-test", keynote.getString(MySchedule.MyScheduleId));
		// _id is the event's own row id, the same as a direct lookup of E02 gives.
		assertEquals(new Event("E02").getId(), keynote.getId());
		// ordered by the events' own startTime, not the schedule's
		assertEquals("E01", new Event(cursor, 0).getString(Event.EventId));
		cursor.close();
	}

	@Test
	public void aRecordReadsItsOwnRowOfASharedCursor() {
		Cursor cursor = Speaker.getSpeakersListSortedByName();
		// Each record is bound to a position of the shared cursor, not to where the cursor is now.
		Speaker fourth = new Speaker(cursor, 3);
		Speaker first = new Speaker(cursor, 0);
		// Moving the cursor to its last row does not change what the records built at 0 and 3
		// read.
		cursor.moveToLast();
		assertEquals("Bianchi", first.getString(Speaker.LastName));
		assertEquals("O'Neill", fourth.getString(Speaker.LastName));
		assertEquals("S04", fourth.getObjectId());
		try {
			// A column the cursor does not have throws IllegalArgumentException rather than
			// returning null.
			first.getString("noSuchColumn");
			fail("an unknown column is refused");
		} catch (IllegalArgumentException expected) {
		}
		cursor.close();

		Attendee unknown = new Attendee("nobody");
		// A record for an unknown object id does not exist and reads null for its columns.
		assertFalse(unknown.exists());
		assertNull(unknown.getString(Attendee.FirstName));
		try {
			// getInt on a missing value throws NullPointerException instead of returning 0.
			unknown.getInt(Attendee.AllowMessage);
			fail("a missing value is no number");
		} catch (NullPointerException expected) {
		}
		unknown.invalidate();
	}

	/**
	 * Gives the row count and closes the cursor, so checks can count a query in one expression.
	 */
	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void saveInsertsOnceThenUpdatesAndInactivateKeepsTheRow() throws Exception {
		Attendee laura = new Attendee("A01");
		assertEquals("A01", laura.getObjectId());
		MyFavourite favourite = MyFavourite.create(laura, "A02");
		favourite.save();
		// The second save updates the row the first one inserted, so only one row has that id.
		favourite.save();
		String id = favourite.getString(MyFavourite.MyFavouriteId);
		assertEquals(1, count(new QueryBuilder(Globals.context, Database.USER_DB_NAME)
				.setFrom(MyFavourite.TABLE_NAME).setWhereClause(MyFavourite.MyFavouriteId, id).execute()));

		// inactivate sets QMActive to 0 and keeps the row, so the record still exists.
		new MyFavourite(id).inactivate();
		MyFavourite inactive = new MyFavourite(id);
		assertTrue(inactive.exists());
		assertEquals(0, inactive.getInt(MyFavourite.QMActive));

		// a server row updates the row with its object id, and is kept to the table's columns
		JSONObject row = new JSONObject().put("eventId", "E03").put("title", "Offline-First Apps").put("speakers", "[]");
		// The server row has the object id of an existing event, so saving updates that row;
		// "speakers" is not a column of Events and is left out.
		new ActiveRecord(row, Event.TABLE_NAME).save();
		Cursor events = new QueryBuilder().setFrom(Event.TABLE_NAME).setWhereClause(Event.EventId, "E03").execute();
		assertEquals(1, events.getCount());
		assertEquals("Offline-First Apps", new Event(events).getString(Event.Title));
		events.close();
		try {
			// A table the database does not have fails in the constructor with
			// NullPointerException.
			new ActiveRecord(row, "NoSuchTable");
			fail("a table the database does not have");
		} catch (NullPointerException expected) {
		}

		// notes store the name of their type, and are found again under it
		new MyNote("A01", "E05", MyNote.FROM_TYPE.EVENT_TYPE, "bring questions").save();
		// The note is found again through the type name it stored.
		assertTrue(count(MyNote.getMyNotesListWithEventId("E05")) > 0);
	}

	@Test
	public void headersLeadEachGroupOfRecords() throws Exception {
		Cursor cursor = Event.getEventTrackEvents("T2");
		// Each time EventDate changes between consecutive rows, a Header with that value is put
		// before the records that follow.
		ArrayList<Object> list = ActiveRecord.getActiveRecordsAndHeaders(Event.class, cursor, Event.EventDate, -1);
		ArrayList<String> dates = new ArrayList<String>();
		for (Object item : list) {
			if (item instanceof Header) {
				dates.add(((Header) item).getTitle());
			}
		}
		assertEquals("[2026-12-14, 2026-12-15, 2026-12-16, 2026-12-17, 2026-12-18]", dates.toString());
		// The list holds every cursor row plus one header per date, nothing else.
		assertEquals(dates.size() + cursor.getCount(), list.size());
		// Index 0 is the first date's header, so index 1 is the first event, E03.
		assertEquals("E03", ((Event) list.get(1)).getString(Event.EventId));
		cursor.close();
	}

	@Test
	public void queryBuilderFormsGiveSqlThatRuns() {
		// a join added after the WHERE, on a column of the joined table
		Cursor day = Event.getEventsByDate("2026-12-15", "T2");
		// (the active events of that day and track; rows repeat for each schedule entry of E06)
		assertEquals("E06", new Event(day, 0).getString(Event.EventId));
		// The first and last rows of that day and track are both E06, so its repeats fill the
		// whole result.
		assertEquals("E06", new Event(day, day.getCount() - 1).getString(Event.EventId));
		day.close();
		// two joins from a link table; sortOrder is in both joined tables
		assertEquals(2, count(Attendee.getAttendeesBy("E03")));
		assertEquals(3, count(Speaker.getSpeakersByEventId("E09")));
		// a quote in the value
		assertEquals(1, count(Speaker.getSpeakersListFilterByNames("O'N")));
		// a union of two built queries
		String firstFloor = new QueryBuilder().setFrom(Landmark.TABLE_NAME).setWhereClause(Landmark.MapId, "M02").buildQueryString();
		String booths = new QueryBuilder().setFrom(Landmark.TABLE_NAME).setWhereClause(Landmark.TableReference, "Exhibitors").buildQueryString();
		// The two built queries are combined under the alias u, so the outer select and order use
		// u's columns.
		assertEquals(4, count(new QueryBuilder().setSelect("u.*").setFromUnion(firstFloor, booths, "u").setOrderBy("u.landmarkId").execute()));
		// The expected SQL shows unqualified ORDER BY columns prefixed with the FROM table, since
		// sortOrder is also a column of the join.
		String sql = new QueryBuilder().setSelect("*").addDistinct().setFrom(Event.TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "EventTrackLinks", Event.EventId)
				.setWhereOr("trackId = 'T1'", "trackId = 'T3'").setOrderBy("sortOrder, " + Event.StartTime).buildQueryString();
		assertEquals("SELECT DISTINCT * FROM Events INNER JOIN EventTrackLinks ON EventTrackLinks.eventId = Events.eventId"
				+ " WHERE (trackId = 'T1' OR trackId = 'T3') ORDER BY Events.sortOrder, Events.startTime", sql);
	}

	@Test
	public void preferenceTextsEncryptTheSameWayAndBack() {
		String secret = TextEncryptionUtility.encryptText("Default");
		// Encryption gives the same text each time for the same input.
		assertEquals(secret, TextEncryptionUtility.encryptText("Default"));
		assertFalse(secret.equals("Default"));
		// The result uses only letters, digits, '+', '/' and '=', so it can be stored as a
		// preference string.
		assertTrue(secret.matches("[A-Za-z0-9+/=]+"));
		assertEquals("Default", TextEncryptionUtility.decryptText(secret));
		// Empty text and text that is not encrypted come back unchanged from decryptText.
		assertEquals("", TextEncryptionUtility.decryptText(""));
		assertEquals("plain", TextEncryptionUtility.decryptText("plain"));
	}
}
