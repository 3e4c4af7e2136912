package conferenceserver;

import static conferenceserver.ConferenceServer.NEXT_VINTAGE;
import static conferenceserver.ConferenceServer.NOW;
import static conferenceserver.ConferenceServer.VINTAGE;

import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the calls of MessagesModule.
 * An in-app message is one row per recipient (state table Messages); an email goes to the Outbox.
 */
final class MessageMethods {

	static final String STATE = "CREATE TABLE IF NOT EXISTS Messages (messageId TEXT PRIMARY KEY, senderId TEXT, recipientId TEXT, subject TEXT, body TEXT, sentTime INTEGER, vintage INTEGER);";

	/**
	 * ?1 the user, ?2 the vintage sent, ?3 the folder; the folder's column follows.
	 */
	private static final String FOLDER = "SELECT m.messageId, ?3 AS folderType, m.senderId, s.firstName || ' ' || s.lastName AS senderName,"
			+ " m.recipientId, r.firstName || ' ' || r.lastName AS recipientName, m.subject, m.body, m.sentTime, 0 AS isMassMessage,"
			+ " ?3 = 'Sent' AS isRead, 1 AS qmActive FROM Messages m JOIN conf.Attendees s ON s.attendeeId = m.senderId"
			+ " JOIN conf.Attendees r ON r.attendeeId = m.recipientId WHERE m.vintage > ?2 AND m.";

	/**
	 * [tok, lastUpdateTime, ctx] -> {"Inbox", "Sent", "vintageTimestamp"}: the messages since then.
	 */
	public static JSONObject getMessages(Call call) throws Exception {
		String me = call.attendee(0);
		long since = call.number(1);
		return new JSONObject().put("Inbox", call.rows(FOLDER + "recipientId = ?1 ORDER BY m.sentTime", me, since, "Inbox"))
				.put("Sent", call.rows(FOLDER + "senderId = ?1 ORDER BY m.sentTime", me, since, "Sent"))
				.put("vintageTimestamp", call.row("SELECT v FROM Vintage").get("v").toString());
	}

	/**
	 * [tok, [attendeeIds], subject, body, ctx] -> {}
	 */
	public static JSONObject sendInAppMessage(Call call) throws Exception {
		return sent(call.rows(NEXT_VINTAGE + "INSERT INTO Messages SELECT lower(hex(randomblob(8))), ?1, a.attendeeId, ?3, ?4, " + NOW + ", "
				+ VINTAGE + " FROM json_each(?2) j JOIN conf.Attendees a ON a.attendeeId = j.value RETURNING messageId",
				call.attendee(0), call.string(1), call.string(2), call.string(3)).length());
	}

	/**
	 * [tok, [attendeeIds], subject, body, ctx] -> {}: mailed with the sender's address.
	 */
	public static JSONObject sendEmailMessage(Call call) throws Exception {
		return sent(call.rows("INSERT INTO Outbox SELECT s.email, a.email, ?3, ?4, " + NOW + " FROM json_each(?2) j"
				+ " JOIN conf.Attendees a ON a.attendeeId = j.value JOIN conf.Attendees s ON s.attendeeId = ?1 RETURNING toEmail",
				call.attendee(0), call.string(1), call.string(2), call.string(3)).length());
	}

	private static JSONObject sent(int recipients) {
		if (recipients == 0) {
			throw new Call.Refused("None of the recipients is an attendee.");
		}
		return new JSONObject();
	}
}
