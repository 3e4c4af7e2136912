/*
 * Shows the questions of one survey or poll as a list and collects answers through per-question
 * dialogs. The chosen answers live in a SurveyFactory, one list per question position, and the
 * list adapter is handed the same arrays to show selections. A row click records the question's
 * kind and position in questionSelectionBundle and calls showDialog with the row position;
 * onCreateDialog then reads that bundle to build an open-ended, multi-choice or single-choice
 * dialog. Surveys are sent once, after a confirmation, while each poll question is sent when its
 * dialog's Submit is pressed. SurveyFactory reports the send result through the two callback
 * methods, which record completion, tell the user and either refresh the list or close the screen.
 */
package com.dralatix.conference.survey.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.survey.adapter.SurveyQuestionRowCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.CompletedPoll;
import com.dralatix.quickstart.model.CompletedSurvey;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveyAnswer;
import com.dralatix.quickstart.model.SurveyQuestion;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Passes itself as both context and callback to every SurveyFactory it creates, so send results
 * come back through failedToSendSurveyResponses and finishedSendingSurveyResponses.
 */
public class SurveyDetailsActivity extends ParentDetailsActivity implements SurveyFactory.SurveyFactoryCallback {


    private TextView mSurveyHeaderTextView;

    private View mSurveyHeaderView;

    /**
     * Holds the last SurveyAnswer visited by the check-box loop in onListClick; onDestroy
     * invalidates it.
     */
    private SurveyAnswer answer = null;

    /**
     * Ids for the managed dialogs of the submit flow. Any other id given to showDialog is a list
     * position and reaches the question branch of onCreateDialog.
     */
    private static final int DIALOG_SUBMIT_PROGRESS = 320;
    private static final int DIALOG_SUBMIT_SUCCESSFUL = 325;
    private static final int DIALOG_SUBMIT_INCOMPLETE_WARNING = 326;
    private static final int DIALOG_SUBMIT_FAIL = 327;


    private ImageView mGotoEventButton;

    /**
     * Set once in onCreate. Polls have no footer submit button, send each question on its own and
     * stay open after sending.
     */
    private boolean isPoll;

    /**
     * Prepares questionSelectionBundle for the clicked question and opens its dialog, unless the
     * question belongs to a poll and is already completed.
     */
    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id from the question cursor identifies the question record.
            SurveyQuestion surveyQuestion = new SurveyQuestion(id);
            String questionType = surveyQuestion.getString("type");
            String surveyQuestionId = surveyQuestion.getString("surveyQuestionId");
            // populate the survey answers for this particular question
            mFactory.populateSurveyAnswersForSurveyQuestionId(surveyQuestionId, position);

            // A fresh bundle per click, so keys from the previous question, such as answer choices
            // or a comment, do not carry over.
            questionSelectionBundle = new Bundle();
            questionSelectionBundle.putInt(QMBundleKeys.SURVEY_QUESTION_POSITION, position);

            // polls that were already answered cannot be answered again
            if (!(isPoll && ((SurveySession) mDetailObject).isCompleted(surveyQuestionId))) {

                // Check-box questions show their answer titles as a multi-choice list, read from
                // the bucket the factory just filled for this position. Three answers give a
                // three-entry choices array in bucket order, and a null entry leaves a null title
                // in its slot.
                if (questionType.equals(SurveyQuestion.SURVEY_QUESTION_TYPE.CHECK_BOXES.toString())) {
                    ArrayList<SurveyAnswer>[] surveyAnswers = mFactory.getSurveyAnswers();
                    ArrayList<SurveyAnswer> aBucket = surveyAnswers[position];

                    String[] choices = new String[aBucket.size()];

                    for (int i = 0; i < aBucket.size(); i++) {
                        answer = aBucket.get(i);
                        if (answer != null) {
                            choices[i] = answer.getString("title");
                        }
                    }
                    questionSelectionBundle.putBoolean(QMBundleKeys.SURVEY_QUESTION_IS_OPEN_ENDED, false);
                    questionSelectionBundle.putBoolean(QMBundleKeys.SURVEY_ALLOW_MULTIPLE, true);
                    questionSelectionBundle.putStringArray(QMBundleKeys.SURVEY_ANSWER_CHOICES, choices);

                    // The row position doubles as the dialog id, e.g. row 2 opens dialog 2.
                    showDialog((int) position);
                } else if (questionType.equals(SurveyQuestion.SURVEY_QUESTION_TYPE.RADIO_BUTTONS.toString())) {

                    questionSelectionBundle.putBoolean(QMBundleKeys.SURVEY_QUESTION_IS_OPEN_ENDED, false);
                    questionSelectionBundle.putBoolean(QMBundleKeys.SURVEY_ALLOW_MULTIPLE, false);

                    // Single-choice dialogs query their answers from the database by this id
                    // instead of using a choices array.
                    questionSelectionBundle.putString(QMBundleKeys.SURVEY_QUESTION_ID, surveyQuestionId);


                    showDialog((int) position);
                } else {

                    questionSelectionBundle.putBoolean(QMBundleKeys.SURVEY_QUESTION_IS_OPEN_ENDED, true);
                    questionSelectionBundle.putBoolean(QMBundleKeys.SURVEY_ALLOW_MULTIPLE, false);
                    questionSelectionBundle.putString(QMBundleKeys.SURVEY_QUESTION_ID, surveyQuestionId);

                    // The first bucket entry holds any earlier typed response, which prefills the
                    // text box. An empty bucket makes get(0) throw, so the comment becomes empty;
                    // a null bucket leaves the key unset.
                    ArrayList<SurveyAnswer>[] surveyAnswers = mFactory.getSurveyAnswers();
                    ArrayList<SurveyAnswer> aBucket = surveyAnswers[position];
                    if (aBucket != null) {
                        try {
                            SurveyAnswer anAnswer = aBucket.get(0);
                            questionSelectionBundle.putInt(QMBundleKeys.SURVEY_QUESTION_POSITION, (int) position);

                            questionSelectionBundle.putString(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT, anAnswer.response);

                        } catch (Exception e) {
                            questionSelectionBundle.putString(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT, "");
                        }
                    }

                    showDialog((int) position);
                }
                // Reported only when a dialog is opened, so clicks on completed polls are not
                // counted.
                reportAnalytics("SurveyQuestionDetailsView", mDetailObject.getObjectId(), surveyQuestion.getObjectId());
                surveyQuestion.invalidate();
            }

        }
    };

    private SurveyQuestionRowCursorAdapter mSurveyQuestionCursorAdapter;

    /**
     * Describes the question whose dialog is being built: its position, whether it is open-ended
     * or multi-choice, its id, choices and previous comment. onCreateDialog and the dialog
     * listeners read it, so it is saved across recreation.
     */
    private Bundle questionSelectionBundle;

    private static final String STATE_QUESTION_SELECTION = "questionSelectionBundle";

    private SurveyFactory mFactory;
    /**
     * The poll question being sent. submitSurvey sets it, and a successful send reads it and then
     * clears it.
     */
    private SurveyQuestion mCurrentPollSurveyQuestion;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first because Android recreates showing managed dialogs after onCreate, and the
        // question branch of onCreateDialog reads this bundle.
        if (savedInstanceState != null) {
            questionSelectionBundle = savedInstanceState.getBundle(STATE_QUESTION_SELECTION);
        }

        setContentView(R.layout.survey_details);
        setupActivity();
        mFactory = SurveyFactory.defaultFactory(this, this);
        // Answer lists for this survey are prepared before the list and its click handler are
        // bound.
        mFactory.prepareSurveyAnswers(mSurvey.getObjectId());

        isPoll = !mSurvey.isSurvey();
        // Only surveys get the footer submit button; poll questions are submitted from their own
        // dialogs.
        if (!isPoll)
            mListView.addFooterView(mSubmitButton);

        bindContents();
        setRowContentView(R.layout.list_subtitle_row_flexible_height);
        mSurveyQuestionCursorAdapter = getQuestionCursorAdapter();

        // Tells the adapter to draw rows in poll mode when this is a poll.
        mSurveyQuestionCursorAdapter.setSurveyIsPoll(isPoll);
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        mGotoEventButton = (ImageView) findViewById(R.id.noteEventImageView);
        mSurveyHeaderTextView = (TextView) findViewById(R.id.headerTextView);
        mSurveyHeaderView = findViewById(R.id.surveyEventHeader);

        // The header shows the title of the survey referenced by the detail object's surveyId.
        Survey survey = new Survey(mDetailObject.getString("surveyId"));
        TextUtility.setText(mSurveyHeaderTextView, survey.getString("title"));

        TextUtility.setTextBackgroundColor(mSurveyHeaderTextView, QMDefaultStyleSheet.getRowHeaderBackgroundColor());
        TextUtility.setTextBackgroundColor(mSurveyHeaderView, QMDefaultStyleSheet.getRowHeaderBackgroundColor());

        String relatedEventId = mDetailObject.getString("eventId");
        if (!TextUtils.isEmpty(relatedEventId)) {
            Event relatedEvent = new Event(relatedEventId);

            relatedEvent.getId();
            relatedEvent.invalidate();

        } else {
            TextUtility.setText(mSurveyHeaderTextView, survey.getString("title"));
        }


        survey.invalidate();

    }

    @Override
    protected void bindListViewContents(int num) {
        super.bindListViewContents(num);

        // Attached after the parent binds the list, so row clicks open the question dialogs.
        mListView.setOnItemClickListener(onListClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only a successful result that carries an open-ended comment and its question
        // position. The comment is stored in the factory and shown by refreshing the adapter;
        // errors from the factory are printed and the result is dropped.
        if (intent != null) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = intent.getExtras();
                String comment = extras.getString(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT);
                int questionPosition = extras.getInt(QMBundleKeys.SURVEY_QUESTION_POSITION);

                try {
                    mFactory.setOpenEndedAnswer(questionPosition, comment);

                    mSurveyQuestionCursorAdapter.selectedSurveyAnswers = mFactory.getSurveyAnswers();
                    mSurveyQuestionCursorAdapter.notifyDataSetChanged();
                } catch (Exception _e) {
                    _e.printStackTrace();
                }

            }
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this the first time each id is shown. The four submit ids get fixed
        // dialogs, and every other id is a question position handled by the default branch.
        Dialog dialog = null;
        AlertDialog.Builder alert = ActivityUtility.getAlertDialogBuilder(this);
        final int DIALOG_ID = id;
        switch (id) {
            case DIALOG_SUBMIT_SUCCESSFUL:
                alert.setMessage(TextUtility.getTextFromResource(this,R.string.Survey_thankYouMessage))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface _dialog, final int id) {
                                mSurveyQuestionCursorAdapter.notifyDataSetChanged();
                                // A finished survey closes the screen, while a poll stays open for
                                // its other questions.
                                if (!isPoll) {
                                    finish();
                                }
                            }
                        });
                dialog = alert.create();
                break;

            case DIALOG_SUBMIT_INCOMPLETE_WARNING:
                alert.setMessage(TextUtility.getTextFromResource(this,R.string.Survey_answerAllWarning))
                        .setCancelable(false)
                        .setTitle("Alert")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface _dialog, final int id) {
                            }
                        });
                dialog = alert.create();
                break;

            case DIALOG_SUBMIT_FAIL:
                alert.setMessage(TextUtility.getTextFromResource(this,R.string.Survey_unableToSendMessage))
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // The progress dialog stays up behind this message and is
                                        // only taken down once the user confirms.
                                        dismissDialog(DIALOG_SUBMIT_PROGRESS);
                                    }
                                });
                dialog = alert.create();
                break;
            case DIALOG_SUBMIT_PROGRESS:
                dialog = ActivityUtility.getProgressDialog(this, true, "", "Sending. Please wait...");
                break;

            default:
                // Closes the question dialog and hands the factory's current answers to the
                // adapter so the row shows the new selection.
                DialogInterface.OnClickListener onPositiveButtonClick = new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dismissDialog(DIALOG_ID);
                        ArrayList<SurveyAnswer>[] surveyAnswers = mFactory.getSurveyAnswers();
                        mSurveyQuestionCursorAdapter.selectedSurveyAnswers = surveyAnswers;
                        mSurveyQuestionCursorAdapter.notifyDataSetChanged();
                    }
                };

                DialogInterface.OnClickListener onNegativeButtonClick = new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {

                    }
                };

                // Open-ended questions use a custom dialog with a text box rather than an
                // AlertDialog.
                if (questionSelectionBundle.getBoolean(QMBundleKeys.SURVEY_QUESTION_IS_OPEN_ENDED)) {

                    dialog = new Dialog(this);
                    dialog.setContentView(R.layout.survey_open_ended_question);
                    dialog.setTitle("Enter your answer");

                    final EditText commentEditText = (EditText) dialog.findViewById(R.id.commentEditText1);

                    // Prefills the box with the comment found in the answer bucket when the row
                    // was clicked.
                    String previousComment = questionSelectionBundle.getString(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT);
                    if (!TextUtils.isEmpty(previousComment)) {
                        commentEditText.setText(previousComment);
                    }

                    Button openEndedOkButton = (Button) dialog.findViewById(R.id.okButton);
                    openEndedOkButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The answer is stored even when blank. For polls, a blank or
                            // whitespace-only answer such as "  " trims to empty and shows a toast
                            // while the dialog stays open; surveys accept it and close.
                            int questionPosition = questionSelectionBundle.getInt(QMBundleKeys.SURVEY_QUESTION_POSITION);

                            String openEndedAnswer = commentEditText.getText().toString();
                            mFactory.setOpenEndedAnswer(questionPosition, openEndedAnswer);
                            mSurveyQuestionCursorAdapter.selectedSurveyAnswers = mFactory.getSurveyAnswers();
                            mSurveyQuestionCursorAdapter.notifyDataSetChanged();

                            if (isPoll) {
                                if (!TextUtils.isEmpty(openEndedAnswer) && !TextUtils.isEmpty(openEndedAnswer.trim())) {
                                    dismissDialog(DIALOG_ID);
                                    runOnUiThread(confirmPollSubmit(questionPosition));
                                } else {

                                    runOnUiThread(invalidPollSubmission);

                                }
                            } else {
                                dismissDialog(DIALOG_ID);
                            }

                        }
                    });

                    if (isPoll) {
                        openEndedOkButton.setText(getResources().getString(R.string.alert_dialog_submit));
                    }
                    // Leaving the switch here returns the custom dialog directly, skipping the
                    // poll Submit button and alert.create below, which apply only to AlertDialog
                    // builders.
                    break;

                } else if (questionSelectionBundle.getBoolean(QMBundleKeys.SURVEY_ALLOW_MULTIPLE)) {

                    // Check-box questions: each box toggles one answer in the factory while the
                    // dialog stays open.
                    alert = prepareMultipleChoiceDialogWithSurveyAnswers(mFactory, questionSelectionBundle, "",
                            questionSelectionBundle.getStringArray(QMBundleKeys.SURVEY_ANSWER_CHOICES), new DialogInterface.OnMultiChoiceClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                    int questionPosition = questionSelectionBundle.getInt(QMBundleKeys.SURVEY_QUESTION_POSITION);
                                    // Checking the second box of the question at position 2 calls
                                    // setSelectedAnswer(2, 1, true).
                                    mFactory.setSelectedAnswer(questionPosition, whichButton, isChecked);
                                }
                            }, onPositiveButtonClick, onNegativeButtonClick);

                } else {

                    // Radio questions list their answers straight from the database by question
                    // id.
                    Cursor answerC = SurveyAnswer
                            .getSurveyAnswerBySurveyQuestionId(questionSelectionBundle.getString(QMBundleKeys.SURVEY_QUESTION_ID));
                    alert = prepareSingleChoiceDialog(mFactory, questionSelectionBundle, "Please Choose One", answerC,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    int questionPosition = questionSelectionBundle.getInt(QMBundleKeys.SURVEY_QUESTION_POSITION);
                                    // Picking an answer replaces the single choice at once. Survey
                                    // dialogs close on the pick; poll dialogs stay open until
                                    // Submit.
                                    mFactory.setSingleChoiceAnswer(questionPosition, whichButton);

                                    mSurveyQuestionCursorAdapter.selectedSurveyAnswers = mFactory.getSurveyAnswers();
                                    mSurveyQuestionCursorAdapter.notifyDataSetChanged();
                                    // We have to conditionalize Poll vs. Information Survey usage.
                                    if (!isPoll) {
                                        dismissDialog(DIALOG_ID);
                                    }
                                }
                            }, onNegativeButtonClick);
                }

                // For polls the positive button becomes Submit, because a builder keeps only the
                // last positive button set on it.
                if (isPoll) {
                    alert.setPositiveButton(R.string.alert_dialog_submit,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int questionPosition = questionSelectionBundle.getInt(QMBundleKeys.SURVEY_QUESTION_POSITION);
                                    ArrayList<SurveyAnswer>[] surveyAnswers = mFactory.getSurveyAnswers();
                                    ArrayList<SurveyAnswer> aBucket = surveyAnswers[questionPosition];

                                    boolean answerChosen = false;

                                    // One selected entry is enough. A null entry throws, and the
                                    // empty catch skips it.
                                    for (int i = 0; i < aBucket.size(); i++) {
                                        try {
                                            if (aBucket.get(i).selected) {
                                                answerChosen = true;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    if (answerChosen) {
                                        mSurveyQuestionCursorAdapter.selectedSurveyAnswers= surveyAnswers;
                                        dismissDialog(DIALOG_ID);
                                        // runOnUiThread runs the task at once when called on the
                                        // UI thread, as a dialog click is.
                                        runOnUiThread(confirmPollSubmit(questionPosition));

                                    } else {
                                        runOnUiThread(invalidPollSubmission);
                                    }

                                }
                            });
                }
                dialog = alert.create();

                break;
        }
        return dialog;

    }

    /**
     * Shown when a poll question is submitted with no answer, or with a blank typed one.
     */
    private Runnable invalidPollSubmission = new Runnable() {
        public void run() {
            TextUtility.showToast(SurveyDetailsActivity.this,
                    TextUtility.getTextFromResource(SurveyDetailsActivity.this,R.string.Survey_pollQuestionMustHaveAnswer));

        }
    };

    /**
     * Wraps the position so submitSurvey sends only that poll question.
     */
    private Runnable confirmPollSubmit(final int questionPosition) {
        return new Runnable() {
            public void run() {
                submitSurvey(questionPosition);
            }
        };
    }

    /**
     * runOnUiThread lets the factory report from any thread. Only the fixed failure message is
     * shown, not errorMsg.
     */
    @Override
    public void failedToSendSurveyResponses(String errorMsg) {
        runOnUiThread(new Runnable() {

            public void run() {
                showDialog(DIALOG_SUBMIT_FAIL);
            }
        });
    }

    @Override
    public void finishedSendingSurveyResponses(final String message) {
        dismissDialog(DIALOG_SUBMIT_PROGRESS);

        try {
            if (isPoll) {
                // Records the poll question as answered by this attendee. The record holds the
                // session and question ids and uses the current time as its id; onListClick asks
                // the session whether a question is completed before opening its dialog.
                CompletedPoll cp = new CompletedPoll();
                cp.setValue("surveySessionId", mDetailObject.getString("surveySessionId"));
                cp.setValue("surveyQuestionId", mCurrentPollSurveyQuestion.getString("surveyQuestionId"));
                cp.setValue("completedPollId", DateTimeExtensions.getCurrentTimeMillis());
                cp.setValue("attendeeId", User.getUserAttendeeId());
                cp.save();


                // Cleared so a later send cannot reuse this question.
                mCurrentPollSurveyQuestion = null;

                runOnUiThread(new Runnable() {
                    public void run() {
                        mSurveyQuestionCursorAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Records that this attendee completed the survey session, with the current time
                // as its id.
                CompletedSurvey cs = new CompletedSurvey();
                cs.setValue("completedSurveyId", DateTimeExtensions.getCurrentTimeMillis());
                cs.setValue("surveySessionId", mDetailObject.getString("surveySessionId"));
                cs.setValue("attendeeId", User.getUserAttendeeId());
                cs.save();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            public void run() {

                // Falls back to the thank-you text when the factory returns no message.
                if (TextUtils.isEmpty(message)) {
                    TextUtility.showToast(SurveyDetailsActivity.this, getResources().getString(R.string.Survey_thankYouMessage));
                } else {
                    TextUtility.showToast(SurveyDetailsActivity.this, message);
                }


                // We have to conditionalize Poll vs. Information Survey usage.
                if (isPoll) {
                    mSurveyQuestionCursorAdapter.notifyDataSetChanged();
                } else {
                    SurveyDetailsActivity.this.finish();
                }
            }
        });

    }

    @Override
    public void submitSurvey(final int questionPosition) {

        // Stays null when preparation fails, so nothing is sent.
        JSONArray _body = null;
        // a negative position submits the whole survey, otherwise a single poll question
        if (questionPosition < 0) {
            try {
                // A negative position, e.g. -1, builds the whole survey from the adapter's cursor.
                // If prepareSurvey throws, the incomplete warning is shown, and the analytics
                // event is skipped because it follows in the same try.
                _body = mFactory.prepareSurvey(mSurveyQuestionCursorAdapter.getCursor());
                reportAnalytics("SurveySubmit", mDetailObject.getObjectId());
            } catch (Exception _e) {
                showDialog(DIALOG_SUBMIT_INCOMPLETE_WARNING);
            }
        } else {
            Cursor c = mSurveyQuestionCursorAdapter.getCursor();

            // A non-negative position reads that cursor row, e.g. submitSurvey(3) sends the
            // question in row 3 on its own.
            mCurrentPollSurveyQuestion = new SurveyQuestion(c, questionPosition);
            _body = mFactory.preparePoll(mCurrentPollSurveyQuestion, questionPosition);
            reportAnalytics("SurveySubmit", mDetailObject.getObjectId(), mCurrentPollSurveyQuestion.getObjectId());
            reportAnalytics("SurveyQuestionsListingView", mDetailObject.getObjectId());
        }

        if (_body != null) {

            final JSONArray body = _body;

            // Polls send at once and identify the session by its object id; surveys ask first and
            // send with the surveySessionId field.
            if (isPoll) {

                showDialog(DIALOG_SUBMIT_PROGRESS);


                // Each send uses a new factory, and this activity receives its callbacks.
                SurveyFactory factory = SurveyFactory.defaultFactory(this, this);
                factory.submitSurvey(mDetailObject.getObjectId(), body);

            } else {
                // The confirmation is an unmanaged dialog shown directly. "No" cancels it, and
                // nothing is sent.
                AlertDialog.Builder alert = ActivityUtility.getAlertDialogBuilder(this);
                alert.setMessage(TextUtility.getTextFromResource(this, R.string.Survey_readyToSubmitMessage))
                        .setCancelable(false)
                        .setTitle("Confirm")
                        .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface _dialog, final int id) {
                                showDialog(DIALOG_SUBMIT_PROGRESS);
                                SurveyFactory factory = SurveyFactory.defaultFactory(SurveyDetailsActivity.this, SurveyDetailsActivity.this);
                                factory.submitSurvey(mDetailObject.getString("surveySessionId"), body);

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert_dialog = alert.create();
                alert_dialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a question dialog recreated after a restart still finds its question data.
        if (questionSelectionBundle != null) {
            outState.putBundle(STATE_QUESTION_SELECTION, questionSelectionBundle);
        }
    }

    @Override
    public void onDestroy() {
        // Invalidates the answer left over from the last check-box click before the activity goes
        // away.
        if (answer != null) {
            answer.invalidate();
        }

        super.onDestroy();
    }
}
