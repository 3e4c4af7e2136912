/*
 * Wraps rows of the CompletedPolls table in UserInfoDB.db, where each row records that an attendee
 * answered one question within a survey session. The constructors run their query straight away
 * and keep the resulting cursor in mCursor. The static helpers either return raw cursors or a
 * record built from one. isPollCompleted counts an attendee's answered rows for a session and
 * compares that count with the number of questions in the session's survey.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

public class CompletedPoll extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.CompletedPolls.toString();

    /**
     * Column names used to build the where clauses below.
     */
    public static final String CompletedPollId   = "completedPollId";
    public static final String SurveyQuestionId  = "surveyQuestionId";
    public static final String SurveySessionId   = "surveySessionId";
    public static final String AttendeeId        = "attendeeId";

    public CompletedPoll()  {
        super(TABLE_NAME, "UserInfoDB.db");
    }

    public CompletedPoll(Cursor c)  {
        super(TABLE_NAME, c, "UserInfoDB.db");
    }

    public CompletedPoll(String cpId)  {
        super(TABLE_NAME, "UserInfoDB.db");
        // The row is found by completedPollId, and the open cursor is kept in mCursor.
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("completedPollId='" + cpId + "'")
                .execute();
    }

    // completed poll of the current user for one question of a survey session
    public CompletedPoll(String surveySessionId, String surveyQuestionId)  {
        super(TABLE_NAME, "UserInfoDB.db");
        // The attendee filter always comes from User.getUserAttendeeId(), so this constructor
        // cannot look up another attendee's answers.
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(SurveySessionId, surveySessionId)
                .setWhereClause(SurveyQuestionId, surveyQuestionId)
                .setWhereClause(AttendeeId, User.getUserAttendeeId())
                .execute();
    }

    public static Cursor getCompletedPolls() {

        // Returns every row with no filter, and the caller is responsible for closing the cursor.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .execute();
        return cursor;
    }

    public static CompletedPoll getCompletedPollsWithSurveyTemplateEventLinkId(String surveyTemplateEventLinkId, String qstId, String attendeeId) {

        // The survey template event link id is matched against the surveySessionId column,
        // alongside the question id.
        QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(SurveySessionId, surveyTemplateEventLinkId)
                .setWhereClause(SurveyQuestionId, qstId);

        // A null or empty attendeeId drops the attendee filter, so a row from any attendee for
        // that question can match.
        if(!TextUtils.isEmpty(attendeeId)) {
            qb.setWhereClause(AttendeeId, attendeeId);
        }

        Cursor cursor = qb.execute();

        return new CompletedPoll(cursor);
    }

    public static boolean isPollCompleted(SurveySession surveyTemplateEventLink, String attendeeId) {
        boolean isPollCompleted = true;
        QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db")
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause(SurveySessionId, surveyTemplateEventLink.getObjectId());

        if(!TextUtils.isEmpty(attendeeId)) {
            qb.setWhereClause(AttendeeId, attendeeId);
        }

        Cursor cursor = qb.execute();
        // The count is read and the cursor closed at once, before the second query opens another
        // cursor.
        int completedPollsCount = cursor.getCount();
        cursor.close();
        // The expected number of answers comes from the questions of the session's "surveyId", not
        // from the session itself.
        Cursor questionCursor = SurveyQuestion.getSurveyQuestionsBySurveyId(surveyTemplateEventLink.getString("surveyId"));

        int questionCount = questionCursor.getCount();
        questionCursor.close();

        // Only fewer rows than questions counts as incomplete. With 5 questions, 4 rows gives
        // false and 5 gives true. A survey with 0 questions is always complete. Rows are counted,
        // not distinct questions, so duplicate rows for one question each add to the count.
        if(completedPollsCount <  questionCount) {
            isPollCompleted = false;
        }

        return isPollCompleted;
    }
}
