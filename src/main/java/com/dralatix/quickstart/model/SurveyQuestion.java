/*
 * Reads survey question rows by row id or cursor, lists a survey's active questions in sortOrder,
 * and checks that its choice questions have answer rows. The check is a single query. A left outer
 * join to the answers table leaves the answer columns null for any check box or radio button
 * question without an answer, so any row it returns marks such a question.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class SurveyQuestion extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveyQuestions.toString();

	public static final String SurveyQuestionId = "surveyQuestionId";
	public static final String SurveyId = "surveyId";
	public static final String Question = "question";
	/**
	 * A SURVEY_QUESTION_TYPE name; any other type (such as "OPEN_ENDED") asks for a text answer.
	 */
	public static final String Type = "type";
	public static final String SortOrder = "sortOrder";

	/**
	 * The type column stores these names, and their toString gives the exact text compared in the
	 * check below.
	 */
	public enum SURVEY_QUESTION_TYPE {
		CHECK_BOXES,
		RADIO_BUTTONS
	}

	public SurveyQuestion(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}

	public SurveyQuestion(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public SurveyQuestion(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	public static Cursor getSurveyQuestionsBySurveyId(String surveyId) {
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(SurveyId, surveyId)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder)
				.execute();
	}

	/**
	 * @return false when a check box or radio button question of the survey has no answers
	 */
	public static boolean checkSurveyQuestionsHaveSurveyAnswers(String surveyId) {
		Cursor cursor = new QueryBuilder()
				.setSelect(TABLE_NAME + "._id")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, SurveyAnswer.TABLE_NAME, SurveyQuestionId)
				.setWhereClause(TABLE_NAME, SurveyId, surveyId)
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setWhereOr(TABLE_NAME + ".type = '" + SURVEY_QUESTION_TYPE.CHECK_BOXES + "'",
						TABLE_NAME + ".type = '" + SURVEY_QUESTION_TYPE.RADIO_BUTTONS + "'")
				.setWhere(SurveyAnswer.TABLE_NAME + "._id IS NULL")
				.execute();
		// No rows means that each active choice question joined to at least one answer. Only the
		// count is needed, so the cursor is closed here.
		boolean allHaveAnswers = cursor.getCount() == 0;
		cursor.close();
		return allHaveAnswers;
	}
}
