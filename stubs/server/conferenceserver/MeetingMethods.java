package conferenceserver;

import static conferenceserver.ConferenceServer.NEXT_VINTAGE;
import static conferenceserver.ConferenceServer.VINTAGE;

import java.time.Instant;
import java.time.ZoneId;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the calls of MeetingsModule.
 * Meetings and their invitations (state tables Meetings and AttendeeMeetingLinks) take a new
 * vintage whenever they or an invitation change; getMyMeetings answers what changed since.
 */
final class MeetingMethods {

	static final String STATE = "CREATE TABLE IF NOT EXISTS Meetings (meetingId TEXT PRIMARY KEY, title TEXT, description TEXT, location TEXT, meetingDate TEXT,"
			+ " startTime INTEGER, endTime INTEGER, status TEXT, ownerId TEXT, ownerType TEXT, qmActive INTEGER DEFAULT 1, vintage INTEGER);\n"
			+ "CREATE TABLE IF NOT EXISTS AttendeeMeetingLinks (attendeeMeetingLinkId TEXT PRIMARY KEY, meetingId TEXT, attendeeId TEXT,"
			+ " response TEXT DEFAULT '', message TEXT DEFAULT '', hasRead INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);";

	private static final String MEETING = "SELECT meetingId, title, description, location, meetingDate, startTime, endTime, status, ownerId, ownerType, qmActive FROM Meetings";

	/**
	 * [tok, timestamp, ctx] -> {"Meetings", "AttendeeMeetingLinks", "vintageTimestamp"}: the owner
	 * gets every invitation of a meeting, an invitee only its own.
	 */
	public static JSONObject getMyMeetings(Call call) throws Exception {
		String me = call.attendee(0);
		long since = call.number(1);
		return new JSONObject()
				.put("Meetings", call.rows(MEETING + " WHERE vintage > ?2 AND (ownerId = ?1 OR meetingId IN (SELECT meetingId FROM AttendeeMeetingLinks WHERE attendeeId = ?1))", me, since))
				.put("AttendeeMeetingLinks", call.rows("SELECT l.* FROM AttendeeMeetingLinks l JOIN Meetings m ON m.meetingId = l.meetingId"
						+ " WHERE m.vintage > ?2 AND (m.ownerId = ?1 OR l.attendeeId = ?1)", me, since))
				.put("vintageTimestamp", call.row("SELECT v FROM Vintage").get("v").toString());
	}

	/**
	 * [tok, title, startTime, endTime, description, location, status, [inviteeIds], ownerType, ctx]
	 * -> {"Meetings": the meeting}
	 */
	public static JSONObject createMeeting(Call call) throws Exception {
		String meetingId = UUID.randomUUID().toString();
		String meetingDate = Instant.ofEpochSecond(call.number(2)).atZone(ZoneId.of(DatabaseMethods.timeZone(call.string(9)))).toLocalDate().toString();
		call.rows(NEXT_VINTAGE + "INSERT INTO Meetings (meetingId, title, description, location, meetingDate, startTime, endTime, status, ownerId, ownerType, vintage)"
				+ " VALUES (?1, ?2, ?5, ?6, ?11, ?3, ?4, ?7, ?10, ?9, " + VINTAGE + ");\n"
				+ "INSERT INTO AttendeeMeetingLinks (attendeeMeetingLinkId, meetingId, attendeeId) SELECT ?1 || '-' || a.attendeeId, ?1, a.attendeeId"
				+ " FROM json_each(?8) j JOIN conf.Attendees a ON a.attendeeId = j.value;",
				meetingId, call.string(1), call.number(2), call.number(3), call.string(4), call.string(5), call.string(6), call.string(7),
				call.string(8), call.attendee(0), meetingDate);
		return new JSONObject().put("Meetings", call.row(MEETING + " WHERE meetingId = ?1", meetingId));
	}

	/**
	 * [tok, meetingId, status, ctx] -> {}: the owner's change; a "Deleted" meeting is taken off
	 * every invitee's list (qmActive 0).
	 */
	public static JSONObject editMeeting(Call call) throws Exception {
		return changed(call.rows(NEXT_VINTAGE + "UPDATE Meetings SET status = ?3, qmActive = (?3 <> 'Deleted'), vintage = " + VINTAGE + " WHERE meetingId = ?2 AND ownerId = ?1 RETURNING meetingId",
				call.attendee(0), call.string(1), call.string(2)).length(), "Only the owner can change this meeting.");
	}

	/**
	 * [tok, meetingId, response, message, ctx] -> {}: an invitee's answer.
	 */
	public static JSONObject sendMeetingResponse(Call call) throws Exception {
		return changed(call.rows(NEXT_VINTAGE + "UPDATE Meetings SET vintage = " + VINTAGE
				+ " WHERE meetingId = ?2 AND meetingId IN (SELECT meetingId FROM AttendeeMeetingLinks WHERE attendeeId = ?1);\n"
				+ "UPDATE AttendeeMeetingLinks SET response = ?3, message = ?4, hasRead = 0 WHERE meetingId = ?2 AND attendeeId = ?1 RETURNING meetingId",
				call.attendee(0), call.string(1), call.string(2), call.string(3)).length(), "You are not invited to this meeting.");
	}

	/**
	 * [tok, attendeeId, meetingId, ctx] -> {}: the owner has read that invitee's answer.
	 */
	public static JSONObject ownerHasReadMeetingResponse(Call call) throws Exception {
		return changed(call.rows(NEXT_VINTAGE + "UPDATE Meetings SET vintage = " + VINTAGE + " WHERE meetingId = ?3 AND ownerId = ?1;\n"
				+ "UPDATE AttendeeMeetingLinks SET hasRead = 1 WHERE meetingId = ?3 AND attendeeId = ?2"
				+ " AND meetingId IN (SELECT meetingId FROM Meetings WHERE ownerId = ?1) RETURNING meetingId",
				call.attendee(0), call.string(1), call.string(2)).length(), "Only the owner can read the answers to this meeting.");
	}

	private static JSONObject changed(int rows, String refusal) {
		if (rows == 0) {
			throw new Call.Refused(refusal);
		}
		return new JSONObject();
	}
}
