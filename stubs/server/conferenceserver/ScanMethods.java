package conferenceserver;

import static conferenceserver.ConferenceServer.NOW;

import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the scanned codes of
 * ContactExchangeModule (an attendee id: a lead) and SessionAttendanceModule (an event id: a
 * check-in), kept in the state tables Leads and CheckIns.
 */
final class ScanMethods {

	static final String STATE = "CREATE TABLE IF NOT EXISTS Leads (attendeeId TEXT, leadId TEXT, scanned INTEGER);\n"
			+ "CREATE TABLE IF NOT EXISTS CheckIns (attendeeId TEXT, eventId TEXT, checkedIn INTEGER);";

	/**
	 * [tok, attendeeId, ""] -> {}
	 */
	public static JSONObject leadGeneration(Call call) throws Exception {
		if (call.rows("INSERT INTO Leads SELECT ?1, attendeeId, " + NOW + " FROM conf.Attendees WHERE attendeeId = ?2 AND qmActive = 1 RETURNING leadId",
				call.attendee(0), call.string(1)).length() == 0) {
			throw new Call.Refused("This code is not an attendee's.");
		}
		return new JSONObject();
	}

	/**
	 * [tok, eventId, ""] -> {}
	 */
	public static JSONObject attendeeCheckin(Call call) throws Exception {
		if (call.rows("INSERT INTO CheckIns SELECT ?1, eventId, " + NOW + " FROM conf.Events WHERE eventId = ?2 AND qmActive = 1 RETURNING eventId",
				call.attendee(0), call.string(1)).length() == 0) {
			throw new Call.Refused("This code is not a session's.");
		}
		return new JSONObject();
	}
}
