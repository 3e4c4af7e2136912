package conferenceserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): one JSON-RPC call, with its
 * positional params and the server's databases.
 */
final class Call {

	/**
	 * A call the server refuses; the answer is {"isError": message}.
	 */
	static final class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	final JSONArray params;
	final HttpExchange exchange;

	Call(JSONArray params, HttpExchange exchange) {
		this.params = params;
		this.exchange = exchange;
	}

	/**
	 * Param i as text: "" when it is missing or null; a JSON array or object as its JSON text.
	 */
	String string(int i) {
		return params.isNull(i) ? "" : params.opt(i).toString();
	}

	long number(int i) {
		String value = string(i).trim();
		return value.isEmpty() ? 0 : Long.parseLong(value);
	}

	/**
	 * The attendee whose token is param i; a call without a valid token is refused.
	 */
	String attendee(int i) throws Exception {
		JSONObject row = row("SELECT attendeeId FROM Tokens WHERE token = ?1", string(i));
		if (row == null) {
			throw new Refused("Please log in first.");
		}
		return row.getString("attendeeId");
	}

	JSONArray rows(String sql, Object... args) throws IOException {
		return ConferenceServer.db.query(sql, args);
	}

	/**
	 * The first row, or null.
	 */
	JSONObject row(String sql, Object... args) throws Exception {
		JSONArray rows = rows(sql, args);
		return rows.length() == 0 ? null : rows.getJSONObject(0);
	}
}
