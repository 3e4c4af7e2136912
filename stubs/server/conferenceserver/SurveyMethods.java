package conferenceserver;

import static conferenceserver.ConferenceServer.NOW;

import org.json.JSONObject;

/**
 * Part of the conference server stand-in (test scope, not the app): the calls of SurveysModule.
 * Answers and posted questions are kept in the state tables SurveyResponses and Posts.
 */
final class SurveyMethods {

	static final String STATE = "CREATE TABLE IF NOT EXISTS SurveyResponses (attendeeId TEXT, surveySessionId TEXT, surveyQuestionId TEXT, surveyAnswerId TEXT, response TEXT, sentTime INTEGER);\n"
			+ "CREATE TABLE IF NOT EXISTS Posts (attendeeId TEXT, eventId TEXT, text TEXT, sentTime INTEGER);";

	/**
	 * [tok, surveySessionId, [{surveyQuestionId, surveyAnswerId or response}], ctx] -> {"message"}
	 */
	public static JSONObject submitSurvey(Call call) throws Exception {
		String me = call.attendee(0);
		JSONObject survey = call.row("SELECT s.surveyId, s.title FROM conf.SurveySessions ss JOIN conf.Surveys s ON s.surveyId = ss.surveyId"
				+ " WHERE ss.surveySessionId = ?1 AND ss.qmActive = 1", call.string(1));
		if (survey == null) {
			throw new Call.Refused("There is no such survey.");
		}
		// only answers to the questions of this survey count
		call.rows("INSERT INTO SurveyResponses SELECT ?1, ?2, q.surveyQuestionId, json_extract(j.value, '$.surveyAnswerId'),"
				+ " json_extract(j.value, '$.response'), " + NOW + " FROM json_each(?3) j JOIN conf.SurveyQuestions q"
				+ " ON q.surveyQuestionId = json_extract(j.value, '$.surveyQuestionId') AND q.surveyId = ?4",
				me, call.string(1), call.string(2), survey.getString("surveyId"));
		return new JSONObject().put("message", "Thank you for answering \"" + survey.getString("title") + "\".");
	}

	/**
	 * [tok, ctx] -> {"CompletedSurveys"}: the sessions whose every question the user has answered.
	 */
	public static JSONObject getCompletedSurveys(Call call) throws Exception {
		return new JSONObject().put("CompletedSurveys", call.rows("SELECT ?1 || '-' || ss.surveySessionId AS completedSurveyId,"
				+ " ss.surveySessionId, ?1 AS attendeeId FROM conf.SurveySessions ss"
				+ " WHERE ss.surveySessionId IN (SELECT surveySessionId FROM SurveyResponses WHERE attendeeId = ?1)"
				+ " AND NOT EXISTS (SELECT 1 FROM conf.SurveyQuestions q WHERE q.surveyId = ss.surveyId AND q.qmActive = 1"
				+ " AND q.surveyQuestionId NOT IN (SELECT surveyQuestionId FROM SurveyResponses WHERE attendeeId = ?1 AND surveySessionId = ss.surveySessionId))",
				call.attendee(0)));
	}

	/**
	 * [tok, eventId ("" = general), text, ctx] -> {}
	 */
	public static JSONObject submitPost(Call call) throws Exception {
		String me = call.attendee(0);
		if (!call.string(1).isEmpty() && call.row("SELECT eventId FROM conf.Events WHERE eventId = ?1", call.string(1)) == null) {
			throw new Call.Refused("There is no such session.");
		}
		call.rows("INSERT INTO Posts VALUES (?1, ?2, ?3, " + NOW + ")", me, call.string(1), call.string(2));
		return new JSONObject();
	}
}
