package conferenceserver;

import static conferenceserver.ConferenceServer.NEXT_VINTAGE;
import static conferenceserver.ConferenceServer.NOW;
import static conferenceserver.ConferenceServer.changed;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the calls of SpeakOutsModule,
 * on the served SpeakOuts table. A speak-out's vintage is that of its last change, else the data's.
 */
final class SpeakOutMethods {

	/**
	 * [tok, tableName ("" = general), tableId ("All" = any), vintage, limit, null] -> {"SpeakOuts",
	 * "vintageTimestamp"}: the newest speak-outs changed after that vintage.
	 */
	public static JSONObject getSpeakOuts(Call call) throws Exception {
		return new JSONObject().put("SpeakOuts", call.rows("SELECT s.speakOutId, s.attendeeId, s.content, s.sentTime, s.tableName, s.tableId, s.qmActive"
				+ " FROM conf.SpeakOuts s LEFT JOIN Changes c ON c.tableName = 'SpeakOuts' AND c.objectId = s.speakOutId"
				+ " WHERE coalesce(c.vintage, (SELECT vintage FROM Changes WHERE tableName = '*')) > ?3 AND s.tableName = ?1 AND (?2 = 'All' OR s.tableId = ?2)"
				+ " ORDER BY s.sentTime DESC LIMIT ?4", call.string(1), call.string(2), call.number(3), call.number(4)))
				.put("vintageTimestamp", call.row("SELECT v FROM Vintage").get("v").toString());
	}

	/**
	 * [tok, content, tableName, tableId, ctx] -> {}
	 */
	public static JSONObject submitSpeakOut(Call call) throws Exception {
		call.rows(NEXT_VINTAGE + "INSERT INTO conf.SpeakOuts (speakOutId, attendeeId, content, sentTime, tableName, tableId) VALUES (?5, ?1, ?2, " + NOW + ", ?3, ?4);\n"
				+ changed("SpeakOuts", "speakOutId", "speakOutId = ?5"), call.attendee(0), call.string(1), call.string(2), call.string(3), UUID.randomUUID().toString());
		return new JSONObject();
	}

	/**
	 * [tok, speakOutId] -> {}: the user's own speak-outs only.
	 */
	public static JSONObject deleteSpeakOut(Call call) throws Exception {
		if (call.rows(NEXT_VINTAGE + changed("SpeakOuts", "speakOutId", "speakOutId = ?2 AND attendeeId = ?1")
				+ "UPDATE conf.SpeakOuts SET qmActive = 0 WHERE speakOutId = ?2 AND attendeeId = ?1 RETURNING speakOutId",
				call.attendee(0), call.string(1)).length() == 0) {
			throw new Call.Refused("You can delete only your own speak-outs.");
		}
		return new JSONObject();
	}
}
