/*
 * Maps rows of the Landmarks table, which are map points at x and y with a radius, each tied to a
 * row of another table through tableReference and tableId. Static queries return open cursors of
 * active landmarks by owner, by map, by event location, or inside a square around a given
 * landmark. The square search can be merged with the event-location matches. A map reference id
 * joins objectId, tableReference and tableId with underscores, and the split helpers read the
 * parts back by position.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Landmark extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Landmarks.toString();

	public static final String LandmarkId = "landmarkId";
	public static final String Type = "type";

	public static final String X = "x";
	public static final String Y = "y";
	public static final String MapId = "mapId";

	public static final String Name = "name";
	public static final String Radius = "radius";
	public static final String Description = "description";

	/**
	 * Compared with the TABLE_ constants below to pick landmarks that belong to one kind of
	 * record.
	 */
	public static final String TableReference = "tableReference";
	/**
	 * Id of the owning row; joined against exhibitorId and eventId.
	 */
	public static final String TableId = "tableId";

	/**
	 * Values compared with tableReference; sponsors and info booths use getObjectName, while
	 * exhibitors and events use toString.
	 */
	public static final String TABLE_EXHIBITOR = Database.TABLES_INFO.TABLES.Exhibitors.toString();
	public static final String TABLE_SPONSOR = Database.TABLES_INFO.TABLES.Sponsors.getObjectName();
	public static final String TABLE_INFOBOOTH = Database.TABLES_INFO.TABLES.InfoBooths.getObjectName();
	public static final String TABLE_EVENT = Database.TABLES_INFO.TABLES.Events.toString();
	
	public boolean isHeader = false;

	public Landmark() {
		super(TABLE_NAME);
	}

	public Landmark(long _id){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("_id=" + _id)
		.execute();
	}

	public Landmark(Cursor cursor){
		super(TABLE_NAME, cursor);
	}

	public Landmark(Cursor cursor, int index) {
		super(TABLE_NAME, cursor, index);
	}

	public Landmark(String landmarkId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(LandmarkId, landmarkId)
		.execute();
	}

	/**
	 *
	 * @param tableType table reference constant
	 * @param tableId id in that table
	 * @return Landmark retrieved using the type (exhibitor, sponsor, infoboot)
	 * and it's id
	 */
	public static Cursor getLandmarkByTableAndId(String tableType, String tableId){
		// Finds one owner's landmarks, for example TABLE_EXHIBITOR and an exhibitorId; nothing
		// here limits the result to a single row.
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhereClause(TableReference, tableType)
		.setWhereClause(TableId, tableId)
		.execute();
		return cursor ;
	}

	/**
	 *
	 * @param eventLocation
	 * @return a cursor containing the landmarks of active events with the given location
	 */
	public static Cursor getLandmarksOfEventsWithSimilarLocations(String eventLocation){
		// The inner join matches the event's eventId to tableId and keeps rows where location
		// equals the argument exactly and both rows are active.
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, "eventId", Landmark.TableId)
		.setWhereClause("location", eventLocation)
		.setWhereClause(TABLE_NAME ,"qmActive", "1")
		.setWhereClause(Event.TABLE_NAME ,"qmActive", "1")
		.execute();
		return cursor;
	}

	/**
	 *
	 * @return a cursor containing all the active landmarks within the radius of the given landmark
	 */
	public static Cursor getLandmarksCloseBy(Landmark qLandmark) {
		// The bounds form a square, not a circle. For x=100, y=50 and radius=20 the ranges are x
		// 80..120 and y 30..70, so a point at 118,68 matches though it is about 25 away.
		long lowerX = qLandmark.getLong(X) - qLandmark.getLong(Radius);
		long lowerY = qLandmark.getLong(Y) - qLandmark.getLong(Radius);
		long higherX = qLandmark.getLong(X)	+ qLandmark.getLong(Radius);
		long higherY = qLandmark.getLong(Y)	+ qLandmark.getLong(Radius);

		// The given landmark matches its own bounds when active; ordering by tableReference then
		// tableId keeps each owner's landmarks together.
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.addDistinct()
		.setFrom(TABLE_NAME)
		.setWhereClause(TABLE_NAME, "qmActive", "1")
		.setWhere("x >= " + lowerX, "y >= " + lowerY, "x <= " + higherX, "y <= " + higherY)
		.setOrderBy(TableReference, TableId)
		.execute();
		return cursor;
	}

	/**
	 *
	 * @return a cursor containing the landmarks within the radius of the given landmark,
	 * together with the landmarks of events with the given location
	 */
	public static Cursor getLandmarkdCloseByAndSimilarLocations(Landmark qLandmark, String eventLocation) {
		Cursor cursor;
		// A null or empty location skips the union and returns the plain nearby query.
		if (TextUtils.isEmpty(eventLocation))
			cursor = getLandmarksCloseBy(qLandmark);
		else{

			long lowerX = qLandmark.getLong(X) - qLandmark.getLong(Radius);
			long lowerY = qLandmark.getLong(Y) - qLandmark.getLong(Radius);
			long higherX = qLandmark.getLong(X)	+ qLandmark.getLong(Radius);
			long higherY = qLandmark.getLong(Y)	+ qLandmark.getLong(Radius);

			String stmt1 = new QueryBuilder()
			.setSelect("*")
			.addDistinct()
			.setFrom(Landmark.TABLE_NAME)
			.setWhereClause(TABLE_NAME, "qmActive", "1")
			.setWhere("x >= " + lowerX, "y >= " + lowerY, "x <= " + higherX, "y <= " + higherY)
			.buildQueryString();

			// Selects only landmark columns so that its column list lines up with stmt1's SELECT *
			// on Landmarks, as a union requires. The WHERE conditions on the event's location and
			// qmActive still require a matching event despite the left join.
			String stmt2 = new QueryBuilder()
			.setSelect(Landmark.TABLE_NAME + ".*")
			.setFrom(Landmark.TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, "eventId", TableId)
			.setWhereClause("location", eventLocation)
			.setWhereClause(TABLE_NAME ,"qmActive", "1")
			.setWhereClause(Event.TABLE_NAME ,"qmActive", "1")
			.buildQueryString();

			// Wraps both query strings under the alias unionTable and orders the merged rows by
			// owner.
			cursor = new QueryBuilder().setSelect("unionTable.*")
			.setFromUnion(stmt1, stmt2, "unionTable")
			.setOrderBy("unionTable."+TableReference, "unionTable."+TableId)
			.execute();
		}
		return cursor;
	};

	public static Cursor getLandmarkByMapId(String mapId){
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhereClause(MapId, mapId)
		.execute();
		return cursor;
	}

	/**
	 * @return a cursor containing all the landmarks
	 */
	public static Cursor getAllLandmark(){
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(String.format("qmActive = 1"))
		.execute();
		return cursor;
	}

	/**
	 * 
	 * @param cursor
	 * @return A list of Landmarks from a query cursor
	 */
	public static ArrayList<Landmark> getLandmarks(Cursor cursor) {
		ArrayList<Landmark> landmarks = new ArrayList<Landmark>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				Landmark landmark = new Landmark(cursor, i);
				landmarks.add(landmark);
				cursor.moveToNext();
			}
		}
		return landmarks;
	}

	public String getLandmarkMapReferenceId(){
		// With objectId a, tableReference b and tableId c, this gives a_b_c.
		return getObjectId() + "_" + getString(TableReference) + "_" + getString(TableId);
	}

	public static String getLandmarkIdFromLandmarkMapReferenceId(String landmarkMapReferenceId){
		return getLandmarkReferenceIdParts(landmarkMapReferenceId, 0);
	}

	public static String getLandmarkTableReferenceFromLandmarkMapReferenceId(String landmarkMapReferenceId){
		return getLandmarkReferenceIdParts(landmarkMapReferenceId, 1);
	}
	public static String getLandmarkTableIdFromLandmarkMapReferenceId(String landmarkMapReferenceId){
		return getLandmarkReferenceIdParts(landmarkMapReferenceId, 2);
	}

	/**
	 * Splits on every underscore, so the parts must hold no underscore of their own or the
	 * positions shift. Java's split drops trailing empty strings, so a_b_ has no index 2 and
	 * asking for it throws ArrayIndexOutOfBoundsException.
	 */
	public static String getLandmarkReferenceIdParts(String landmarkMapRefenceId, int position){
		String[] landmarkMapReferenceIdSplit = landmarkMapRefenceId.split("_");
		return landmarkMapReferenceIdSplit[position];
	}
}
