package conferenceserver;

import static conferenceserver.ConferenceServer.NEXT_VINTAGE;
import static conferenceserver.ConferenceServer.changed;

import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the calls of MySchedulesModule.
 * A user's schedule is the user's rows of the served AttendeeEventLinks (qmActive 0 = removed).
 */
final class ScheduleMethods {

	/**
	 * [tok, ctx] -> {"AttendeeEventLinks"}
	 */
	public static JSONObject getMySchedule(Call call) throws Exception {
		return new JSONObject().put("AttendeeEventLinks", call.rows("SELECT attendeeEventLinkId, attendeeId, eventId, qmActive"
				+ " FROM conf.AttendeeEventLinks WHERE attendeeId = ?1", call.attendee(0)));
	}

	/**
	 * [tok, eventId, "Add" or "Remove", ctx] -> {}
	 */
	public static JSONObject AddRemoveMySchedule(Call call) throws Exception {
		String me = call.attendee(0);
		if (call.row("SELECT eventId FROM conf.Events WHERE eventId = ?1 AND qmActive = 1", call.string(1)) == null) {
			throw new Call.Refused("There is no such session.");
		}
		call.rows(NEXT_VINTAGE + "INSERT INTO conf.AttendeeEventLinks (attendeeEventLinkId, attendeeId, eventId) SELECT 'AEL-' || ?1 || '-' || ?2, ?1, ?2"
				+ " WHERE ?3 = 'Add' AND NOT EXISTS (SELECT 1 FROM conf.AttendeeEventLinks WHERE attendeeId = ?1 AND eventId = ?2);\n"
				+ "UPDATE conf.AttendeeEventLinks SET qmActive = (?3 = 'Add') WHERE attendeeId = ?1 AND eventId = ?2;\n"
				+ changed("AttendeeEventLinks", "attendeeEventLinkId", "attendeeId = ?1 AND eventId = ?2"), me, call.string(1), call.string(2));
		return new JSONObject();
	}
}
