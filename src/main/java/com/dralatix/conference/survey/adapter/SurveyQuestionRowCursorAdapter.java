/*
 * Lists survey questions from a cursor and, under each title, shows a subtitle summarising what
 * has been picked for that question. The caller supplies the picks through the public
 * selectedSurveyAnswers array, one answer list per cursor position. The SurveySession given to the
 * constructor decides which rows are enabled. In poll mode, set through setSurveyIsPoll, completed
 * questions show a completed text and check icon, and bindView binds and then styles through the
 * shared view fields.
 */
package com.dralatix.conference.survey.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.SurveyAnswer;
import com.dralatix.quickstart.model.SurveyQuestion;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SurveyQuestionRowCursorAdapter extends QMCursorAdapter {

  protected TextView qTitleTextView;
  protected TextView qSubtitleTextView;
  protected ImageView qRowArrowImageView;
  /**
   * Indexed by cursor position; while the array is null the subtitle summary is skipped entirely,
   * and a null entry clears that row's subtitle.
   */
  public ArrayList<SurveyAnswer>[] selectedSurveyAnswers;
  protected ImageView qCheckImageView;
  private SurveySession mSurveySession;

  private boolean surveyIsPoll = false;

  public SurveyQuestionRowCursorAdapter(Context context, Cursor c, int layout, SurveySession surveyTemplateEventLink) {

    super(context, c, layout, true);
    mSurveySession = surveyTemplateEventLink;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    bindContents(view, context, cursor);
    styleContents();
  }

  public void refresh() {
    if (surveyIsPoll) {
    }
    notifyDataSetChanged();
  }

  public boolean isSurveyIsPoll() {
    return surveyIsPoll;
  }

  public void setSurveyIsPoll(boolean surveyIsPoll) {
    this.surveyIsPoll = surveyIsPoll;
  }

  @Override
  public boolean isEnabled(int position) {
    // Builds the question for any position from the adapter's own cursor, so whether a row is
    // enabled depends only on whether the session has completed that question's objectId, not on
    // poll mode.
    SurveyQuestion qSurveyQuestion = new SurveyQuestion(getCursor(), position);
    return !mSurveySession.isCompleted(qSurveyQuestion.getObjectId());
  }

  @Override
  protected void bindContents(View view, Context context, Cursor cursor) {
    SurveyQuestion qSurveyQuestion = new SurveyQuestion(cursor);
    qTitleTextView = (TextView) view.findViewById(R.id.listSubtitleRowTitle);
    qSubtitleTextView = (TextView) view.findViewById(R.id.listSubtitleRowSubtitle);
    qRowArrowImageView = (ImageView) view.findViewById(R.id.rowArrow);
    qCheckImageView = (ImageView) view.findViewById(R.id.surveyRowCompleteInd);
    if (surveyIsPoll) {
      // For polling we can disable the questions once they have been answered
      if (isEnabled(cursor.getPosition())) {
        qRowArrowImageView.setImageResource(R.drawable.image_arrow);
        TextUtility.setText(qSubtitleTextView, " ");
        qCheckImageView.setVisibility(View.INVISIBLE);
      } else {
        TextUtility.setText(qSubtitleTextView, context.getResources().getString(R.string.Survey_pollQuestionCompleted));
        qCheckImageView.setVisibility(View.VISIBLE);
      }
    }
    TextUtility.setText(qTitleTextView, qSurveyQuestion.getString("question"));
    String type = qSurveyQuestion.getString("type");

    int position = cursor.getPosition();

    if (selectedSurveyAnswers != null) {
      qSubtitleTextView.setVisibility(View.VISIBLE);
      // set up the qSubtitleTextView based on the question type
      ArrayList<SurveyAnswer> aBucket = selectedSurveyAnswers[position];
      if (aBucket == null) {
        qSubtitleTextView.setText("");
      } else if (type.equals(SurveyQuestion.SURVEY_QUESTION_TYPE.CHECK_BOXES.toString())) {
        // Joins the titles of selected answers with newlines and skips null or unselected entries;
        // for example, with A, B and C where A and C are selected the result is "A\nC", and with
        // none selected the subtitle is empty.
        String tempSelection = "";
        for (int i = 0; i < aBucket.size(); i++) {
          SurveyAnswer anAnswer = aBucket.get(i);
          if (anAnswer != null) {
            if (anAnswer.selected) {
             if(tempSelection.equals("")){
               tempSelection =  anAnswer.getString("title");
              }else{
               tempSelection = tempSelection +"\n"+ anAnswer.getString("title");
              }
            }
          }
        }
       qSubtitleTextView.setText(tempSelection);
      } else if (type.equals(SurveyQuestion.SURVEY_QUESTION_TYPE.RADIO_BUTTONS.toString())) {
        // Shows the title of the first selected answer and stops; each unselected non-null entry
        // before it blanks the subtitle, so with no selection the subtitle ends empty, and it
        // stays unchanged when every entry is null.
        for (int i = 0; i < aBucket.size(); i++) {
          SurveyAnswer anAnswer = aBucket.get(i);
          if (anAnswer != null) {
            if (anAnswer.selected) {
              qSubtitleTextView.setText(anAnswer.getString("title"));
              break;
            } else {
              qSubtitleTextView.setText("");
            }
          }
        }
      } else {
        // Any other question type keeps its free text in the response of the first answer; an
        // empty list throws, and the exception is printed while the subtitle keeps its previous
        // text.
        try{
        SurveyAnswer anAnswer = aBucket.get(0);
        qSubtitleTextView.setText(anAnswer.response);
        }catch(Exception e){
        	e.printStackTrace();
       }
      }
    }
  }

  @Override
  protected void styleContents() {
    qTitleTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
    qSubtitleTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
  }

}
