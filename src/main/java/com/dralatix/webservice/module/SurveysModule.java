/*
 * One module class serves three method types. Each factory fills only its own fields, and
 * getRequestParams picks them by type. The token and context name are read once per request and
 * always go first and last in the params. A sent survey returns the server's message in the
 * bundle, completed sessions come back as CompletedSurvey records, and a post returns nothing
 * beyond success. None of the three is kept when the server can't be reached.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.CompletedSurvey;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the answers of a survey session (type 32), gets the sessions the user has completed
 * (type 33) and posts a question to a session or to the general board (type 34).
 */
public class SurveysModule extends WebServiceModule {

	private static final String TAG = SurveysModule.class.getSimpleName();

	/**
	 * The bundle key of the server's thank-you message for sent answers
	 */
	public static final String SURVEY_MESSAGE = "message";

	private String mSurveySessionId;
	/**
	 * Goes into the params as a nested JSON array, as given.
	 */
	private JSONArray mAnswers;
	private String mEventId;
	private String mText;

	public static void submitSurvey(WebService ws, String surveySessionId, JSONArray answers) {
		SurveysModule module = new SurveysModule();
		module.mSurveySessionId = surveySessionId;
		module.mAnswers = answers;
		ws.requestAsynchronously(METHOD_TYPES.SUBMIT_SURVEY, module, false);
	}

	public static void getCompletedSurveys(WebService ws) {
		ws.requestAsynchronously(METHOD_TYPES.GET_COMOPLETED_SURVEYS, new SurveysModule(), false);
	}

	/**
	 * An empty event id posts to the general board.
	 */
	public static void submitPost(WebService ws, String eventId, String text) {
		SurveysModule module = new SurveysModule();
		module.mEventId = eventId;
		module.mText = text;
		ws.requestAsynchronously(METHOD_TYPES.SUBMIT_POST, module, false);
	}

	private SurveysModule() {
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		// Read before the switch, so even a type with no request reads them.
		String token = User.getUserAuthenticationToken();
		String context = DatabaseInfo.getCurrentContextName("Default");
		RequestBundle bundle = null;
		switch (methodType) {
		case METHOD_TYPES.SUBMIT_SURVEY:
			bundle = new RequestBundle(METHOD_NAMES.SUBMIT_SURVEY, methodType, "", new Object[] { token, mSurveySessionId, mAnswers, context });
			break;
		case METHOD_TYPES.GET_COMOPLETED_SURVEYS:
			bundle = new RequestBundle(METHOD_NAMES.GET_COMOPLETED_SURVEYS, methodType, "", new Object[] { token, context });
			break;
		case METHOD_TYPES.SUBMIT_POST:
			bundle = new RequestBundle(METHOD_NAMES.SUBMIT_POST, methodType, "", new Object[] { token, mEventId, mText, context });
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
			break;
		}
		return bundle;
	}

	@Override
	public void handleResponse(int methodType, JSONObject response, WebServiceCallback callback, Bundle options) throws JSONException {
		if (response.has(IS_ERROR)) {
			callback.webServiceFail(response.get(IS_ERROR).toString(), options);
			return;
		}
		switch (methodType) {
		case METHOD_TYPES.SUBMIT_SURVEY:
			// optString gives an empty string when the answer has no message, so a missing message
			// never fails a sent survey.
			options.putString(SURVEY_MESSAGE, response.optString(SURVEY_MESSAGE));
			callback.webServiceCallback(null, options);
			break;
		case METHOD_TYPES.GET_COMOPLETED_SURVEYS:
			handleGetCompletedSurveysResponse(response, callback, options);
			break;
		default:
			// A post ends here, with a null list and an empty bundle.
			callback.webServiceCallback(null, options);
			break;
		}
	}

	/**
	 * The records are not saved here; the caller saves those it keeps.
	 */
	private void handleGetCompletedSurveysResponse(JSONObject response, WebServiceCallback callback, Bundle options) throws JSONException {
		// Each row must hold all three id keys. One missing key makes getString throw and fails
		// the whole list.
		JSONArray completed = response.getJSONArray("CompletedSurveys");
		ArrayList<CompletedSurvey> completedSurveys = new ArrayList<CompletedSurvey>();
		for (int i = 0; i < completed.length(); i++) {
			JSONObject row = completed.getJSONObject(i);
			// Only the three ids are set here.
			CompletedSurvey completedSurvey = new CompletedSurvey();
			completedSurvey.setValue(CompletedSurvey.CompletedSurveyId, row.getString(CompletedSurvey.CompletedSurveyId));
			completedSurvey.setValue(CompletedSurvey.SurveySessionId, row.getString(CompletedSurvey.SurveySessionId));
			completedSurvey.setValue(CompletedSurvey.AttendeeId, row.getString(CompletedSurvey.AttendeeId));
			completedSurveys.add(completedSurvey);
		}
		callback.webServiceCallback(completedSurveys, options);
	}
}
