package conferenceserver;

import static conferenceserver.ConferenceServer.NOW;
import static conferenceserver.ConferenceServer.db;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): POST /analytics takes the
 * events QuickAnalytics sends, {"session", "events": [{"name", "params", "time"}]}, and keeps them
 * in the state table AnalyticsEvents.
 */
final class AnalyticsMethods {

	static final String STATE = "CREATE TABLE IF NOT EXISTS AnalyticsEvents (session TEXT, name TEXT, params TEXT, time INTEGER, received INTEGER);";

	public static void analytics(HttpExchange exchange) throws Exception {
		String body = new String(ConferenceServer.read(exchange), StandardCharsets.UTF_8);
		try {
			new JSONObject(body).getJSONArray("events");
		} catch (JSONException e) {
			ConferenceServer.send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
			return;
		}
		int count = db.query("INSERT INTO AnalyticsEvents SELECT json_extract(?1, '$.session'), json_extract(e.value, '$.name'),"
				+ " json_extract(e.value, '$.params'), json_extract(e.value, '$.time'), " + NOW + " FROM json_each(?1, '$.events') e RETURNING name",
				body).length();
		ConferenceServer.send(exchange, 200, "application/json", new JSONObject().put("count", count).toString().getBytes(StandardCharsets.UTF_8));
	}
}
