package conferenceserver;

import static conferenceserver.ConferenceServer.db;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the databases it offers
 * (ApplicationModule), the update check and delta of DatabaseUpdateCheckModule and
 * DatabaseUpdateModule, and POST /downloadDB, the gzipped conference database. They answer the
 * event that the app names, from that event's database (NestedAppMethods): a delta
 * holds the rows changed after the vintage the app sends, every row when that is older than the
 * data. The events other than the served one do not change after their load.
 */
final class DatabaseMethods {

	/**
	 * The served conference is the database "Default".
	 */
	static final String STATE = "CREATE TABLE IF NOT EXISTS QMDatabases (qmDatabaseId TEXT PRIMARY KEY, category TEXT, shortName TEXT, fullName TEXT,"
			+ " description TEXT, header1Colour TEXT, header2Colour TEXT, backgroundColour TEXT, foreground1Colour TEXT, foreground2Colour TEXT, timeZone TEXT);\n"
			+ "INSERT OR IGNORE INTO QMDatabases VALUES ('Default', 'Conference', 'Default', 'InfoShare Winter Summit 2026', 'Davos, 14-18 December 2026',"
			+ " '#1f3a5f', '#2e6da4', '#ffffff', '#ffffff', '#1f3a5f', 'Europe/Zurich');";

	/**
	 * [category ("" = all)] -> {"QMDatabases"}
	 */
	public static JSONObject getDBList(Call call) throws Exception {
		return new JSONObject().put("QMDatabases", call.rows("SELECT * FROM QMDatabases WHERE ?1 = '' OR category = ?1", call.string(0)));
	}

	/**
	 * [ctx, lastServerUpdate] -> {isUpdateAvailable, deltaSize (bytes of the delta), vintage, timezoneId}
	 */
	public static JSONObject checkDBUpdates(Call call) throws Exception {
		JSONObject delta = delta(call.string(0), call.number(1));
		return new JSONObject().put("isUpdateAvailable", delta.getLong("vintage") > call.number(1))
				.put("deltaSize", delta.toString().getBytes(StandardCharsets.UTF_8).length).put("vintage", delta.getLong("vintage"))
				.put("timezoneId", timeZone(call.string(0)));
	}

	/**
	 * [ctx, lastServerUpdate] -> {"Table": [rows], ..., "vintage"}
	 */
	public static JSONObject downloadDeltaDB(Call call) throws Exception {
		return delta(call.string(0), call.number(1));
	}

	/**
	 * The gzipped conference database of the event that the app names (?dbContext=), as
	 * NestedAppMethods.downloadContent serves it.
	 */
	public static void downloadDB(HttpExchange exchange) throws Exception {
		NestedAppMethods.downloadContent(exchange);
	}

	/**
	 * The time zone of a database, else of the first one.
	 */
	static String timeZone(String shortName) throws IOException {
		return db.query("SELECT timeZone FROM QMDatabases ORDER BY shortName <> ?1 LIMIT 1", shortName).optJSONObject(0).optString("timeZone");
	}

	private static JSONObject delta(String context, long since) throws Exception {
		File conference = NestedAppMethods.database(context);
		if (conference == null) {
			throw new Call.Refused("No event " + context);
		}
		boolean served = context.equals("Default");
		JSONObject delta = new JSONObject();
		JSONObject vintages = db.query("SELECT max(vintage) AS latest, (SELECT vintage FROM Changes WHERE tableName = '*') AS data FROM Changes").getJSONObject(0);
		boolean everything = since < vintages.getLong("data");
		JSONArray tables = everything
				? db.query(conference, "SELECT name AS tableName FROM conf.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%'")
				: served ? db.query("SELECT DISTINCT tableName, idColumn FROM Changes WHERE vintage > ?1 AND tableName <> '*'", since)
						: new JSONArray();
		for (int i = 0; i < tables.length(); i++) {
			JSONObject table = tables.getJSONObject(i);
			String name = table.getString("tableName");
			JSONArray rows = everything ? db.query(conference, "SELECT * FROM conf." + name)
					: db.query("SELECT * FROM conf." + name + " WHERE " + table.getString("idColumn")
							+ " IN (SELECT objectId FROM Changes WHERE tableName = ?1 AND vintage > ?2)", name, since);
			// the app numbers its own rows
			for (int r = 0; r < rows.length(); r++) {
				rows.getJSONObject(r).remove("_id");
			}
			if (rows.length() > 0) {
				delta.put(name, rows);
			}
		}
		return delta.put("vintage", vintages.getLong(served ? "latest" : "data"));
	}
}
