package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.io.File;

/**
 * An interactive map: an HTML page (htmlUrl) and its image (imageUrl), downloaded to local files.
 */
public class Map extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Maps.toString();

	public static final String MapId = "mapId";
	public static final String Name = "name";
	public static final String Description = "description";
	public static final String HtmlUrl = "htmlUrl";
	public static final String ImageUrl = "imageUrl";
	public static final String SortOrder = "sortOrder";

	public Map(String mapId) {
		super(TABLE_NAME);
		// This matches on mapId alone, so inactive maps are still found.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause(MapId, mapId).execute();
	}

	public Map(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Map(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/**
	 * Active maps come by sortOrder, then by name through lowerFunction, so names with different
	 * capitals sort together.
	 */
	public static Cursor getAllMap() {
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder, lowerFunction(Name))
				.execute();
	}

	/**
	 * The local file of the map's page, map_<mapId>.html in the app's "maps" folder.
	 */
	public String getMapHTMLFilePathName(Context context) {
		// getDir creates the private "maps" folder when it is missing. An object id of 12 gives
		// map_12.html.
		return new File(context.getDir("maps", Context.MODE_PRIVATE), "map_" + getObjectId() + ".html").getPath();
	}

	/**
	 * The local file of the map's image, beside its page.
	 */
	public String getMapImageFilePathName(Context context) {
		// The image always gets the .png name, beside the page of the same id.
		return new File(context.getDir("maps", Context.MODE_PRIVATE), "map_" + getObjectId() + ".png").getPath();
	}
}
