package com.dralatix.conference.survey.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.SurveyAnswer;
import com.dralatix.quickstart.model.SurveyQuestion;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SurveysModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The survey lists under their headers, the answers given to the questions of a survey (one list
 * per question, indexed by the question's row position), the answers to send (all questions of a
 * survey, or one question of a poll) and their sending (submitSurvey). The callback is called on
 * the web service's thread.
 */
public class SurveyFactory {

	private static final String GENERAL_HEADER = "General";
	private static final String SESSIONS_HEADER = "Sessions";

	private SurveyFactoryCallback mCallback;
	private ArrayList<SurveyAnswer>[] mSurveyAnswers;

	/**
	 * The surveys or polls that a list shows (the component's SettingKey).
	 */
	public enum SURVEYS_CATEGORY {
		all_survey, all_poll, general_survey, general_poll, session_survey, session_poll;

		/**
		 * An unknown or empty name is all_survey.
		 */
		public static SURVEYS_CATEGORY getType(String name) {
			for (SURVEYS_CATEGORY category : values()) {
				if (category.name().equals(name)) {
					return category;
				}
			}
			return all_survey;
		}
	}

	public interface SurveyFactoryCallback {
		public void failedToSendSurveyResponses(String errorMsg);
		public void finishedSendingSurveyResponses(String message);
		public void submitSurvey(int position);
	}

	/**
	 * Each call gives a new factory, so every request reports to the callback it was made with.
	 */
	public static SurveyFactory defaultFactory(Context context, SurveyFactoryCallback callback) {
		SurveyFactory factory = new SurveyFactory();
		factory.mCallback = callback;
		return factory;
	}

	/**
	 * The sessions of the cursor, the general ones under a GENERAL_HEADER and those of events under
	 * a SESSIONS_HEADER, each in the cursor's order; a header only above rows.
	 */
	public ArrayList<Object> getSurveyInfo(Cursor sessions) {
		ArrayList<Object> general = new ArrayList<Object>();
		ArrayList<Object> forEvents = new ArrayList<Object>();
		for (int i = 0; i < sessions.getCount(); i++) {
			sessions.moveToPosition(i);
			SurveySession session = new SurveySession(sessions);
			(session.isEventSurveySession() ? forEvents : general).add(session);
		}
		ArrayList<Object> rows = new ArrayList<Object>();
		addUnderHeader(rows, GENERAL_HEADER, general);
		addUnderHeader(rows, SESSIONS_HEADER, forEvents);
		return rows;
	}

	private static void addUnderHeader(ArrayList<Object> rows, String title, ArrayList<Object> sessions) {
		if (!sessions.isEmpty()) {
			rows.add(new Header(title, "primary"));
			rows.addAll(sessions);
		}
	}

	/**
	 * No answers yet: one empty place per question of the survey.
	 */
	@SuppressWarnings("unchecked")
	public void prepareSurveyAnswers(String surveyId) {
		Cursor questions = SurveyQuestion.getSurveyQuestionsBySurveyId(surveyId);
		mSurveyAnswers = new ArrayList[questions.getCount()];
		questions.close();
	}

	/**
	 * The choices of the question at that position, unless it has them already (with the user's
	 * picks); an open question gets one answer, for its text.
	 */
	public void populateSurveyAnswersForSurveyQuestionId(String surveyQuestionId, int position) {
		if (mSurveyAnswers[position] != null) {
			return;
		}
		ArrayList<SurveyAnswer> answers = new ArrayList<SurveyAnswer>();
		Cursor choices = SurveyAnswer.getSurveyAnswerBySurveyQuestionId(surveyQuestionId);
		for (int i = 0; i < choices.getCount(); i++) {
			choices.moveToPosition(i);
			answers.add(new SurveyAnswer(choices));
		}
		if (answers.isEmpty()) {
			choices.close();
			answers.add(new SurveyAnswer((Cursor) null));
		}
		mSurveyAnswers[position] = answers;
	}

	public ArrayList<SurveyAnswer>[] getSurveyAnswers() {
		return mSurveyAnswers;
	}

	public void setOpenEndedAnswer(int position, String text) {
		mSurveyAnswers[position].get(0).response = text;
	}

	public void setSelectedAnswer(int position, int which, boolean selected) {
		mSurveyAnswers[position].get(which).selected = selected;
	}

	public void setSingleChoiceAnswer(int position, int which) {
		ArrayList<SurveyAnswer> answers = mSurveyAnswers[position];
		for (int i = 0; i < answers.size(); i++) {
			answers.get(i).selected = i == which;
		}
	}

	/**
	 * The answers to every question of the cursor (the survey's, in the order of the answer
	 * lists).
	 *
	 * @throws Exception when a question has no answer: no choice picked, or no text written
	 */
	public JSONArray prepareSurvey(Cursor questions) throws Exception {
		JSONArray body = new JSONArray();
		for (int i = 0; i < questions.getCount(); i++) {
			SurveyQuestion question = new SurveyQuestion(questions, i);
			if (!addAnswers(body, question, mSurveyAnswers[i])) {
				throw new Exception("Question " + question.getObjectId() + " has no answer");
			}
		}
		return body;
	}

	/**
	 * The answers to one question of a poll.
	 */
	public JSONArray preparePoll(SurveyQuestion question, int position) {
		JSONArray body = new JSONArray();
		try {
			addAnswers(body, question, mSurveyAnswers[position]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * Adds {surveyQuestionId, surveyAnswerId} per picked choice, or {surveyQuestionId, response}
	 * for an open question; false when there is none.
	 */
	private static boolean addAnswers(JSONArray body, SurveyQuestion question, ArrayList<SurveyAnswer> answers) throws JSONException {
		if (answers == null) {
			return false;
		}
		String questionId = question.getObjectId();
		String type = question.getString(SurveyQuestion.Type);
		boolean answered = false;
		if (SurveyQuestion.SURVEY_QUESTION_TYPE.CHECK_BOXES.toString().equals(type)
				|| SurveyQuestion.SURVEY_QUESTION_TYPE.RADIO_BUTTONS.toString().equals(type)) {
			for (SurveyAnswer answer : answers) {
				if (answer.selected) {
					body.put(new JSONObject().put(SurveyQuestion.SurveyQuestionId, questionId)
							.put(SurveyAnswer.SurveyAnswerId, answer.getObjectId()));
					answered = true;
				}
			}
		} else {
			String text = answers.get(0).response;
			if (text != null && !TextUtils.isEmpty(text.trim())) {
				body.put(new JSONObject().put(SurveyQuestion.SurveyQuestionId, questionId).put("response", text));
				answered = true;
			}
		}
		return answered;
	}

	/**
	 * Sends the answers of the session (submitSurvey); the callback gets the server's message.
	 */
	public void submitSurvey(String surveySessionId, JSONArray answers) {
		WebService ws = new JSONRPCWebService(new WebServiceCallback() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
				mCallback.finishedSendingSurveyResponses(bundle.getString(SurveysModule.SURVEY_MESSAGE));
			}

			@Override
			public void webServiceFail(String message, Bundle bundle) {
				mCallback.failedToSendSurveyResponses(message);
			}
		});
		SurveysModule.submitSurvey(ws, surveySessionId, answers);
	}
}
