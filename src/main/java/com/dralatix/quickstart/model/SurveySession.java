/*
 * Lists survey and poll sessions and tells whether the user has finished one. All six list methods
 * go through getSessions. It joins each session to its survey to filter by the survey's type,
 * keeps only rows where both are active, and can add a condition that picks general or event
 * sessions. isCompleted reads the session's survey to choose between poll records and the
 * attendee's survey record.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A survey or poll as it is given: on its own (no eventId) or for an event.
 */
public class SurveySession extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveySessions.toString();

	public static final String SurveySessionId = "surveySessionId";
	public static final String SurveyId = "surveyId";
	public static final String EventId = "eventId";
	public static final String SortOrder = "sortOrder";

	private static final String GENERAL = "(" + TABLE_NAME + ".eventId IS NULL OR " + TABLE_NAME + ".eventId = '')";
	/**
	 * In SQL, <> '' is not true for NULL, so this excludes null as well as empty eventIds, and the
	 * two conditions split the sessions between them.
	 */
	private static final String FOR_EVENT = "(" + TABLE_NAME + ".eventId <> '')";

	public SurveySession() {
		super(TABLE_NAME);
	}

	public SurveySession(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}

	public SurveySession(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public static Cursor getAllSurveySessions() {
		// With no condition, both general and event sessions come back.
		return getSessions(Survey.TYPE_SURVEY, null);
	}

	public static Cursor getAllPollSessions() {
		return getSessions(Survey.TYPE_POLL, null);
	}

	public static Cursor getGeneralSurveySessions() {
		return getSessions(Survey.TYPE_SURVEY, GENERAL);
	}

	public static Cursor getGeneralPollSessions() {
		return getSessions(Survey.TYPE_POLL, GENERAL);
	}

	public static Cursor getEventSurveySessions() {
		return getSessions(Survey.TYPE_SURVEY, FOR_EVENT);
	}

	public static Cursor getEventPollSessions() {
		return getSessions(Survey.TYPE_POLL, FOR_EVENT);
	}

	/**
	 * @return the active sessions (surveys and polls) of an event
	 */
	public static Cursor getSurveyEventLinksByEventId(String eventId) {
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(EventId, eventId)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder)
				.execute();
	}

	/**
	 * condition is added as one more where part, and null adds nothing.
	 */
	private static Cursor getSessions(String surveyType, String condition) {
		QueryBuilder qb = new QueryBuilder()
				.setSelect(TABLE_NAME + ".*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Survey.TABLE_NAME, SurveyId)
				.setWhereClause(Survey.TABLE_NAME, Survey.Type, surveyType)
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setWhereClause(Survey.TABLE_NAME, "qmActive", "1")
				.setOrderBy(SortOrder);
		if (condition != null) {
			qb.setWhere(condition);
		}
		return qb.execute();
	}

	@Override
	public Cursor getFragmentContent(String eventId) {
		return getSurveyEventLinksByEventId(eventId);
	}

	public boolean isEventSurveySession() {
		// The same test as GENERAL: a null or empty eventId makes a general session.
		return !TextUtils.isEmpty(getString(EventId));
	}

	/**
	 * Whether the user has answered a question of this session (a poll's), or with "" the whole
	 * session: a survey sent, or every question of a poll answered.
	 */
	public boolean isCompleted(String surveyQuestionId) {
		String attendeeId = User.getUserAttendeeId();
		// With a question id, only the CompletedPoll row for this session and question decides,
		// and attendeeId is not used.
		if (!TextUtils.isEmpty(surveyQuestionId)) {
			CompletedPoll completedPoll = new CompletedPoll(getObjectId(), surveyQuestionId);
			boolean completed = completedPoll.exists();
			completedPoll.invalidate();
			return completed;
		}
		// The type comes from the Survey row, and any type but "Poll" counts as a survey, so a
		// missing type takes the survey path.
		Survey survey = new Survey(getString(SurveyId));
		boolean isSurvey = survey.isSurvey();
		survey.invalidate();
		if (!isSurvey) {
			return CompletedPoll.isPollCompleted(this, attendeeId);
		}
		// A survey counts as completed when a CompletedSurvey row exists for this session and
		// attendee.
		CompletedSurvey completedSurvey = new CompletedSurvey(getObjectId(), attendeeId);
		boolean completed = completedSurvey.exists();
		completedSurvey.invalidate();
		return completed;
	}
}
