package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A choice of a survey question, with the user's pick (selected) or written answer (response).
 */
public class SurveyAnswer extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveyAnswers.toString();

	public static final String SurveyAnswerId = "surveyAnswerId";
	public static final String SurveyQuestionId = "surveyQuestionId";
	public static final String Title = "title";

	/**
	 * Held in memory only; neither field is read from the cursor here.
	 */
	public boolean selected = false;
	public String response;

	public SurveyAnswer(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/**
	 * @return a cursor of the active answers of a question, in their order
	 */
	public static Cursor getSurveyAnswerBySurveyQuestionId(String surveyQuestionId) {
		// Inactive answers are left out, and the rest come sorted by sortOrder.
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(SurveyQuestionId, surveyQuestionId)
				.setWhereClause("qmActive", "1")
				.setOrderBy("sortOrder")
				.execute();
	}
}
