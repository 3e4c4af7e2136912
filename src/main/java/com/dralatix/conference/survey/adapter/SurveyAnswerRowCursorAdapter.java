/*
 * Binds survey answer rows from a database cursor into checkable text views for a single-choice
 * dialog. bindView runs bindContents and then styleContents, and qTitleTextView carries the view
 * between the two calls, so styleContents styles the row that was bound last. When the adapter is
 * built with an answer list, each row's check state comes from that list, matched to the cursor
 * row by position.
 */
package com.dralatix.conference.survey.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckedTextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.SurveyAnswer;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SurveyAnswerRowCursorAdapter extends QMCursorAdapter {

  protected CheckedTextView qTitleTextView;
  public ArrayList<SurveyAnswer>[] selectedSurveyAnswers;
  public ArrayList<SurveyAnswer> answer;
  

  public SurveyAnswerRowCursorAdapter(Context context, Cursor c, int layout, boolean allowListItemClick) {

    // The allowListItemClick argument is not passed on; the superclass always receives true here.
    super(context, c, layout, true);
  }

  public SurveyAnswerRowCursorAdapter(Context context, Cursor c, int layout, boolean allowListItemClick, ArrayList<SurveyAnswer>answers) {
	  
	super(context, c, layout, true);
	answer = answers;
	  
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    bindContents(view, context, cursor);
    styleContents();
  }

  @Override
  protected void bindContents(View view, Context context, Cursor cursor) {
    SurveyAnswer qSurveyAnswer = new SurveyAnswer(cursor);
    qTitleTextView = (CheckedTextView) view.findViewById(R.id.surveyAnswerText);
    TextUtility.setText(qTitleTextView, qSurveyAnswer.getString("title"));
    // answers are only known when built with the answer list
    if (answer != null) {
      // The list must follow the cursor's row order and be at least as long as the cursor: cursor
      // row 2 reads answer.get(2), and a shorter list throws IndexOutOfBoundsException.
      SurveyAnswer answerAtPosition = answer.get(cursor.getPosition());
      qTitleTextView.setChecked(answerAtPosition.selected);
    }
  }

  @Override
  protected void styleContents() {
    TextUtility.setTextSize(qTitleTextView, QMDefaultStyleSheet.getDefaultTextSize());
    qTitleTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());

  }

}
