/*
 * Base screen for one survey session. It loads the session named by the "ID" extra and the survey
 * that session points to, lists that survey's questions, and creates a submit button that calls
 * submitSurvey(-1). The question list is a SurveyQuestionRowCursorAdapter over a cursor this
 * activity keeps and closes in onDestroy. The dialog builders read a SurveyFactory's per-question
 * answer arrays at the position stored in a Bundle, so each dialog row works on the same
 * SurveyAnswer objects the factory holds.
 */
package com.dralatix.conference.survey.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.survey.adapter.SurveyAnswerRowAdapter;
import com.dralatix.conference.survey.adapter.SurveyAnswerRowCursorAdapter;
import com.dralatix.conference.survey.adapter.SurveyQuestionRowCursorAdapter;
import com.dralatix.qmactivity.details.QMDetailsListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveyAnswer;
import com.dralatix.quickstart.model.SurveyQuestion;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * A base class for showing a survey and its questions.
 */
public abstract class ParentDetailsActivity extends QMDetailsListActivity {

  private static final String TAG = ParentDetailsActivity.class.getName();
  private SurveyAnswerRowAdapter mAdapter;
  private SurveyAnswerRowCursorAdapter mAnswerCursorAdapter;
  protected Survey mSurvey;
  protected SurveyQuestion mPollingSurveyQuestion;
  private SurveyQuestionRowCursorAdapter mQuestionCursorAdapter;
  // input views
  protected LinearLayout ll;
  protected Button mSubmitButton;
  private Cursor mCursor;

  /**
   * Must be defined by the subclass. Signals the start of the survey
   * submission.
   */
  public abstract void submitSurvey(int position);

  @Override
  public void onCreate(Bundle savedInstanceState) {	
    super.onCreate(savedInstanceState);
    // getExtras() is null when the intent carries no extras, so this screen must be started with
    // an "ID" long; if only the key is missing, getLong returns 0.
    final long _id = getIntent().getExtras().getLong("ID");
    this.mDetailObject = new SurveySession(_id);
    
    if (!this.mDetailObject.exists()) {
      Log.e(TAG, "Couldn't find survey with _id" + _id);
      finish();
    }

    // The session links to its survey through the surveyId field, and the same id keys the
    // question query and the analytics parameter below.
    mSurvey = new Survey(this.mDetailObject.getString("surveyId"));
    if (!mSurvey.exists()) {
      Log.e(TAG, "Couldn't find survey with SurveyId" + this.mDetailObject.getString("surveyId"));
      finish();
    }

    
    // The button is built in code with a selector background and the stylesheet's button text
    // colour, and subclasses reach it through the protected field.
    mSubmitButton = new Button(this);
    mSubmitButton.setBackgroundResource(R.drawable.button_template_selector);
    mSubmitButton.setText(R.string.alert_dialog_submit);
    mSubmitButton.setTextColor(QMDefaultStyleSheet.getButtonTextColor());
    
    mSubmitButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View arg0) {
        // submitting from the details list, not from a single question
        submitSurvey(-1);
      }

    });
  }

  @Override
  protected void bindContents() {
  }
  
  @Override
  protected void bindListViewContents(int layout) {
    // Warn if any question of the survey has no answers
    if (!SurveyQuestion.checkSurveyQuestionsHaveSurveyAnswers(mSurvey.getString("surveyId"))) {
      Log.e("DralaTix-" + qComponent.type, "WARNING: SurveyTemplate (" + mSurvey.getString("surveyId") + ") has questions that don't have " +
      		"corresponding "+SurveyAnswer.TABLE_NAME);
    }
    // Kept so onDestroy can close it; onDestroy skips the close if this method never ran.
    mCursor =SurveyQuestion.getSurveyQuestionsBySurveyId(mSurvey.getString("surveyId"));
    // The session is passed so the adapter can disable poll questions already completed; the cast
    // holds because onCreate stores a SurveySession in mDetailObject.
    mQuestionCursorAdapter = new SurveyQuestionRowCursorAdapter(this, mCursor, layout,(SurveySession) mDetailObject);
    mListView.setAdapter(mQuestionCursorAdapter);
    mListView.setOnItemClickListener(onListClick);
  }

  @Override
  protected void styleViews() {
  }
  
public int getSurveyQuestionsCount(){
	  
	  // Works only after bindListViewContents has created the adapter; before that
	  // mQuestionCursorAdapter is null and this call throws a NullPointerException.
	  return mQuestionCursorAdapter.getCursor().getCount();
  }
  public SurveyQuestionRowCursorAdapter getQuestionCursorAdapter(){
	  return mQuestionCursorAdapter;
  }
  
  protected AlertDialog.Builder prepareMultipleChoiceDialog(String title,
      String[] selections, DialogInterface.OnMultiChoiceClickListener onItemClick,
      DialogInterface.OnClickListener onPositiveButtonClick,
      DialogInterface.OnClickListener onNegativeButtonClick) {
    
    AlertDialog.Builder dialogBuilder = ActivityUtility.getAlertDialogBuilder(this);
    // Passing null as the checked items starts every choice unchecked, so only onItemClick sees
    // what the user picks.
    dialogBuilder.setTitle(title).setMultiChoiceItems(selections, null, onItemClick)
        .setPositiveButton(R.string.alert_dialog_ok, onPositiveButtonClick)
        .setNegativeButton(R.string.alert_dialog_cancel, onNegativeButtonClick);
    return dialogBuilder;
  }
  
	protected AlertDialog.Builder prepareMultipleChoiceDialogWithSurveyAnswers(SurveyFactory mFactory,
			Bundle questionSelectionBundle, String title, String[] selections,
			DialogInterface.OnMultiChoiceClickListener onItemClick,
			DialogInterface.OnClickListener onPositiveButtonClick,
			DialogInterface.OnClickListener onNegativeButtonClick) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		
		// This position indexes the factory's per-question answer arrays and has to match the
		// question's position in the question cursor.
		int questionPosition = questionSelectionBundle.getInt(QMBundleKeys.SURVEY_QUESTION_POSITION);

		// get the selected answers by question position
		ArrayList<SurveyAnswer>[] answerArray = mFactory.getSurveyAnswers();

		// If construction throws, for example when the position is outside answerArray, the stack
		// trace is printed and setAdapter below receives whatever mAdapter already held, which is
		// null on first use.
		try {
			mAdapter = new SurveyAnswerRowAdapter(this, R.layout.survey_multiple_choice_answer_row, 
					R.layout.header_row, answerArray[questionPosition],false,SurveyAnswer.class,mListView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// No click listener is given because each row toggles its own SurveyAnswer and redraws
		// itself when tapped.
		dialogBuilder.setTitle(title).setAdapter(mAdapter, null)
				.setPositiveButton(R.string.alert_dialog_ok,
						onPositiveButtonClick)
				.setNegativeButton(R.string.alert_dialog_cancel,
						onNegativeButtonClick);
		return dialogBuilder;
	}
  
  protected AlertDialog.Builder prepareSingleChoiceDialog(String title, final Cursor cursor,
      DialogInterface.OnClickListener onItemClick,
      DialogInterface.OnClickListener onNegativeButtonClick) {

    // Without an answer list no row starts checked, and -1 means no radio item is selected when
    // the dialog opens.
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        mAnswerCursorAdapter = new SurveyAnswerRowCursorAdapter(this, cursor, R.layout.survey_answer_row, true);
    dialogBuilder.setTitle(title).setSingleChoiceItems(mAnswerCursorAdapter, -1, onItemClick)
        .setNegativeButton(R.string.alert_dialog_cancel, onNegativeButtonClick);

    return dialogBuilder;
  }

  protected AlertDialog.Builder prepareSingleChoiceDialog(SurveyFactory mFactory, Bundle questionSelectionBundle, String title,
      final Cursor cursor, DialogInterface.OnClickListener onItemClick,
      DialogInterface.OnClickListener onNegativeButtonClick) {

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    
    int questionPosition = questionSelectionBundle.getInt(QMBundleKeys.SURVEY_QUESTION_POSITION);
    
    // get the selected answers by question position
    ArrayList<SurveyAnswer>[] answerArray = mFactory.getSurveyAnswers();
    
    // Unlike the overload above, this passes the question's answer list, so each row shows its
    // stored selected state; the list has to follow the cursor's row order.
    mAnswerCursorAdapter = new SurveyAnswerRowCursorAdapter(this, cursor, R.layout.survey_answer_row, true,answerArray[questionPosition]);
    dialogBuilder.setTitle(title).setSingleChoiceItems(mAnswerCursorAdapter, -1, onItemClick)
        .setNegativeButton(R.string.alert_dialog_cancel, onNegativeButtonClick);

    return dialogBuilder;
  }

  
  @Override
  public String[] getAnalyticsParams(){
	  // Analytics receive a single parameter, the session's surveyId.
	  String surveyId = mDetailObject.getString("surveyId");
	  String [] Param = {surveyId};
	  return Param;
	  
  }
  
  

  @Override
  public void onDestroy() {
	 if (mCursor != null) {
	   mCursor.close();
	 }
    super.onDestroy();
  }

}
