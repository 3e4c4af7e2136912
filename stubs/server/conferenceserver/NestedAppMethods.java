package conferenceserver;

import static conferenceserver.ConferenceServer.db;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

/**
 * Part of the conference server stand-in (test scope, not the app): the events of the nested app.
 * Beside the served conference ("Default") it offers a second event, and POST
 * /downloadContent?dbContext=shortName answers the gzipped conference database of an event of
 * getDBList (ContentDownloadService): the served one for "Default", else one built once from the
 * schema and the data file shortName.sql beside the conference data (events/shortName.db).
 */
final class NestedAppMethods {

	static final String STATE = "INSERT OR IGNORE INTO QMDatabases VALUES ('Forum2027', 'Conference', 'Forum2027', 'InfoShare Spring Forum 2027',"
			+ " 'Lausanne, 20-21 April 2027', '#5a2e6d', '#8e44ad', '#ffffff', '#ffffff', '#5a2e6d', 'Europe/Zurich');";

	public static void downloadContent(HttpExchange exchange) throws Exception {
		String agent = exchange.getRequestHeaders().getFirst("User-Agent");
		if (agent == null || !agent.startsWith(ConferenceServer.APP_KEY + ";")) {
			ConferenceServer.send(exchange, 403, "text/plain", "Unknown application".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ConferenceServer.read(exchange);
		String query = exchange.getRequestURI().getRawQuery();
		String context = query != null && query.startsWith("dbContext=") ? URLDecoder.decode(query.substring(10), "UTF-8") : "";
		File database = database(context);
		if (database == null) {
			ConferenceServer.send(exchange, 404, "text/plain", ("No event " + context).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(gzipped);
		gzip.write(Files.readAllBytes(database.toPath()));
		gzip.close();
		exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		ConferenceServer.send(exchange, 200, "application/octet-stream", gzipped.toByteArray());
	}

	/**
	 * The database of an event of QMDatabases, or null.
	 */
	static synchronized File database(String shortName) throws IOException {
		if (db.query("SELECT 1 FROM QMDatabases WHERE shortName = ?1", shortName).length() == 0) {
			return null;
		}
		if (shortName.equals("Default")) {
			return new File(db.folder, Sqlite.CONFERENCE_DB);
		}
		File data = new File(ConferenceServer.DATA.getParentFile(), shortName + ".sql");
		File database = new File(db.folder, "events/" + shortName + ".db");
		if (!database.exists() && data.exists()) {
			database.getParentFile().mkdirs();
			String building = "events/building.db";
			new File(db.folder, building).delete();
			db.load(building, ConferenceServer.SCHEMA);
			db.load(building, data);
			new File(db.folder, building).renameTo(database);
		}
		return database.exists() ? database : null;
	}
}
