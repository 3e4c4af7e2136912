package conferenceserver;

import static conferenceserver.ConferenceServer.NOW;

import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the calls of
 * PushNotificationModule, kept in the state table PushRegistrations. It sends no pushes.
 */
final class PushMethods {

	static final String STATE = "CREATE TABLE IF NOT EXISTS PushRegistrations (registrationId TEXT PRIMARY KEY, attendeeId TEXT, deviceName TEXT, deviceModel TEXT, deviceVersion TEXT, registered INTEGER);";

	/**
	 * [{attendeeid, registrationid, devicename, devicemodel, deviceversion}] -> {}: a device is
	 * registered for an attendee, so a registration without one is refused (the app sends it again).
	 */
	public static JSONObject pushRegister(Call call) throws Exception {
		JSONObject device = call.params.getJSONObject(0);
		if (device.optString("registrationid").isEmpty() || device.optString("attendeeid").isEmpty()) {
			throw new Call.Refused("A registration needs a device and a logged-in attendee.");
		}
		call.rows("INSERT OR REPLACE INTO PushRegistrations SELECT json_extract(?1, '$.registrationid'), json_extract(?1, '$.attendeeid'),"
				+ " json_extract(?1, '$.devicename'), json_extract(?1, '$.devicemodel'), json_extract(?1, '$.deviceversion'), " + NOW, call.string(0));
		return new JSONObject();
	}

	/**
	 * [{registrationid}] -> {}
	 */
	public static JSONObject pushUnregister(Call call) throws Exception {
		call.rows("DELETE FROM PushRegistrations WHERE registrationId = json_extract(?1, '$.registrationid')", call.string(0));
		return new JSONObject();
	}
}
