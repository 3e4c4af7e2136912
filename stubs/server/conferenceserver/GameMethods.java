package conferenceserver;

import static conferenceserver.ConferenceServer.NOW;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the booth game of GameModule.
 * The game's booths are the exhibitors with isRequired 1; a player checks in at a booth by its
 * exhibitorId (the booth's QR code), kept in the state table GameCheckIns.
 */
final class GameMethods {

	static final String STATE = "CREATE TABLE IF NOT EXISTS GameCheckIns (attendeeId TEXT, exhibitorId TEXT, checkedIn INTEGER, UNIQUE (attendeeId, exhibitorId));";

	private static final String BOOTHS = "SELECT exhibitorId FROM conf.Exhibitors WHERE isRequired = 1 AND qmActive = 1";

	/**
	 * [tok] -> {"exhibitors"}: the game's booths by category, isChecked 1 where the user checked in.
	 */
	public static JSONObject mySuggestedExhibitors(Call call) throws Exception {
		return new JSONObject().put("exhibitors", call.rows("SELECT e._id, e.exhibitorId, e.company, e.boothNumber, e.category, e.isRequired,"
				+ " EXISTS (SELECT 1 FROM GameCheckIns g WHERE g.attendeeId = ?1 AND g.exhibitorId = e.exhibitorId) AS isChecked"
				+ " FROM conf.Exhibitors e WHERE e.isRequired = 1 AND e.qmActive = 1 ORDER BY e.category, e.sortOrder, e.company",
				call.attendee(0)));
	}

	/**
	 * [tok, exhibitorId] -> {"message", "isOk"}
	 */
	public static JSONObject exhibitorCheckin(Call call) throws Exception {
		String me = call.attendee(0);
		JSONObject exhibitor = call.row("SELECT company FROM conf.Exhibitors WHERE exhibitorId = ?1 AND qmActive = 1", call.string(1));
		if (exhibitor == null) {
			throw new Call.Refused("This code is not an exhibitor's.");
		}
		if (call.rows("INSERT OR IGNORE INTO GameCheckIns VALUES (?1, ?2, " + NOW + ") RETURNING exhibitorId", me, call.string(1)).length() == 0) {
			throw new Call.Refused("You have already checked in to " + exhibitor.getString("company") + ".");
		}
		int[] progress = progress(call, me);
		String message = progress[0] == progress[1] ? "Congratulations! You have visited all " + progress[1] + " booths of the game."
				: "You have visited " + progress[0] + " of " + progress[1] + " booths of the game.";
		return new JSONObject().put("message", message).put("isOk", "1");
	}

	/**
	 * [tok] -> {"content"}: the user's progress and the leaderboard (the players by booths visited), as HTML.
	 */
	public static JSONObject getGameProgress(Call call) throws Exception {
		int[] progress = progress(call, call.attendee(0));
		StringBuilder html = new StringBuilder("<html><body><h3>Leaderboard</h3><p>You have visited " + progress[0] + " of " + progress[1]
				+ " booths.</p><ol>");
		JSONArray players = call.rows("SELECT a.firstName || ' ' || a.lastName AS name, count(*) AS booths FROM GameCheckIns g"
				+ " JOIN conf.Attendees a ON a.attendeeId = g.attendeeId WHERE g.exhibitorId IN (" + BOOTHS + ")"
				+ " GROUP BY g.attendeeId ORDER BY booths DESC, max(g.checkedIn), name LIMIT 10");
		for (int i = 0; i < players.length(); i++) {
			html.append("<li>").append(players.getJSONObject(i).getString("name")).append(": ").append(players.getJSONObject(i).getInt("booths"))
					.append("</li>");
		}
		return new JSONObject().put("content", html.append("</ol></body></html>").toString());
	}

	/**
	 * The game's booths the attendee visited, and all of them.
	 */
	private static int[] progress(Call call, String attendeeId) throws Exception {
		JSONObject row = call.row("SELECT (SELECT count(*) FROM GameCheckIns WHERE attendeeId = ?1 AND exhibitorId IN (" + BOOTHS + ")) AS visited,"
				+ " (SELECT count(*) FROM (" + BOOTHS + ")) AS booths", attendeeId);
		return new int[] { row.getInt("visited"), row.getInt("booths") };
	}
}
