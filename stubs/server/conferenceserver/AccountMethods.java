package conferenceserver;

import static conferenceserver.ConferenceServer.NEXT_VINTAGE;
import static conferenceserver.ConferenceServer.NOW;
import static conferenceserver.ConferenceServer.changed;

import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the calls of LoginModule and
 * SettingsModule. The users are the attendees of the served data; the user name is the email, and
 * every password starts as "conference" (state table Users).
 */
final class AccountMethods {

	static final String STATE = "CREATE TABLE IF NOT EXISTS Users (attendeeId TEXT PRIMARY KEY, password TEXT);\n"
			+ "INSERT OR IGNORE INTO Users SELECT attendeeId, 'conference' FROM conf.Attendees;";

	/**
	 * [user, password, ctx] -> {"Attendee": the attendee's row, "token"}
	 */
	public static JSONObject login(Call call) throws Exception {
		JSONObject attendee = call.row("SELECT a.* FROM conf.Attendees a JOIN Users u ON u.attendeeId = a.attendeeId"
				+ " WHERE lower(a.email) = lower(?1) AND u.password = ?2 AND a.qmActive = 1", call.string(0), call.string(1));
		if (attendee == null) {
			throw new Call.Refused("The user name or the password is not correct.");
		}
		JSONObject token = call.row("INSERT INTO Tokens VALUES (lower(hex(randomblob(16))), ?1, " + NOW + ") RETURNING token",
				attendee.getString("attendeeId"));
		return new JSONObject().put("Attendee", attendee).put("token", token.getString("token"));
	}

	/**
	 * [email, ctx] -> {}: a new password, mailed to the attendee.
	 */
	public static JSONObject forgetPassword(Call call) throws Exception {
		JSONObject mail = call.row("UPDATE Users SET password = lower(hex(randomblob(4)))"
				+ " WHERE attendeeId IN (SELECT attendeeId FROM conf.Attendees WHERE lower(email) = lower(?1));\n"
				+ "INSERT INTO Outbox SELECT '', a.email, 'Your new password', 'Your new password is ' || u.password || '.', " + NOW
				+ " FROM Users u JOIN conf.Attendees a ON a.attendeeId = u.attendeeId WHERE lower(a.email) = lower(?1) RETURNING toEmail", call.string(0));
		if (mail == null) {
			throw new Call.Refused("No attendee has this email address.");
		}
		return new JSONObject();
	}

	/**
	 * [tok, allowEmail, allowPhone, allowMessage, ctx] -> {}: saved in the served Attendees row.
	 */
	public static JSONObject saveSettings(Call call) throws Exception {
		call.rows(NEXT_VINTAGE + "UPDATE conf.Attendees SET allowEmail = ?2, allowPhone = ?3, allowMessage = ?4 WHERE attendeeId = ?1;\n"
				+ changed("Attendees", "attendeeId", "attendeeId = ?1"), call.attendee(0), call.number(1), call.number(2), call.number(3));
		return new JSONObject();
	}
}
