package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A survey (answered and sent as a whole) or a poll (each question sent on its own), told apart
 * by the type column.
 */
public class Survey extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Surveys.toString();

	public static final String SurveyId = "surveyId";
	public static final String Title = "title";
	/**
	 * TYPE_SURVEY or TYPE_POLL
	 */
	public static final String Type = "type";
	/**
	 * The values stored in the type column.
	 */
	public static final String TYPE_SURVEY = "Survey";
	public static final String TYPE_POLL = "Poll";

	public Survey(String surveyId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause(SurveyId, surveyId).execute();
	}

	/**
	 * @return false for a poll
	 */
	public boolean isSurvey() {
		// Any type other than "Poll", in any letter case and including null, counts as a survey.
		return !TYPE_POLL.equalsIgnoreCase(getString(Type));
	}
}
