/*
 * Hands out an upload URL built from the request's Host header and a random ticket, and a POST to
 * it gives the ticket a new photo id, comment and rotation and saves the body as photos/<id>.jpg.
 * An unknown ticket, or one already used, gets 404.
 */
package conferenceserver;

import static conferenceserver.ConferenceServer.NOW;
import static conferenceserver.ConferenceServer.db;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): contributePhoto of
 * PhotosModule hands out an upload address; POST /photoUpload/ticket?comment=..&rotation=.. with
 * the image as the body stores it in the data folder's photos/ (state table PhotoUploads).
 */
final class PhotoMethods {

	static final String STATE = "CREATE TABLE IF NOT EXISTS PhotoUploads (ticket TEXT PRIMARY KEY, attendeeId TEXT, photoId TEXT, comment TEXT, rotation TEXT, created INTEGER, uploaded INTEGER);";

	/**
	 * [tok, ctx] -> {"url"}: where this user may upload one photo.
	 */
	public static JSONObject contributePhoto(Call call) throws Exception {
		JSONObject ticket = call.row("INSERT INTO PhotoUploads (ticket, attendeeId, created) VALUES (lower(hex(randomblob(12))), ?1, " + NOW
				+ ") RETURNING ticket", call.attendee(0));
		return new JSONObject().put("url", "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/photoUpload/" + ticket.getString("ticket"));
	}

	public static void photoUpload(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String comment = "";
		String rotation = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			String value = nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "";
			if (nameValue[0].equals("comment")) {
				comment = value;
			} else if (nameValue[0].equals("rotation")) {
				rotation = value;
			}
		}
		byte[] image = ConferenceServer.read(exchange);
		JSONArray photo = db.query("UPDATE PhotoUploads SET photoId = lower(hex(randomblob(8))), comment = ?2, rotation = ?3, uploaded = " + NOW
				+ " WHERE ticket = ?1 AND photoId IS NULL RETURNING photoId", path.substring(path.lastIndexOf('/') + 1), comment, rotation);
		if (photo.length() == 0) {
			ConferenceServer.send(exchange, 404, "text/plain", "No such upload".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String photoId = photo.getJSONObject(0).getString("photoId");
		File folder = new File(db.folder, "photos");
		folder.mkdirs();
		Files.write(new File(folder, photoId + ".jpg").toPath(), image);
		ConferenceServer.send(exchange, 200, "application/json",
				new JSONObject().put("photoId", photoId).toString().getBytes(StandardCharsets.UTF_8));
	}
}
