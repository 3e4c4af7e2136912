/*
 * A CompletedSurveys row kept in UserInfoDB.db rather than the conference database. The
 * no-argument constructor binds only the table and database, while the other looks up one
 * attendee's completion of one survey session.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * Marks a survey session the attendee has sent.
 */
public class CompletedSurvey extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.CompletedSurveys.toString();

	public static final String CompletedSurveyId = "completedSurveyId";
	public static final String SurveySessionId = "surveySessionId";
	public static final String AttendeeId = "attendeeId";

	public CompletedSurvey() {
		super(TABLE_NAME, "UserInfoDB.db");
	}

	public CompletedSurvey(String surveySessionId, String attendeeId) {
		super(TABLE_NAME, "UserInfoDB.db");
		// Both conditions must match, so the cursor is empty when this attendee has not sent that
		// session, even if other attendees have.
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(SurveySessionId, surveySessionId)
				.setWhereClause(AttendeeId, attendeeId)
				.execute();
	}
}
