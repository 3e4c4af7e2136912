/*
 * Lets the user type a question and post it, tied to a session when the launching intent carries
 * an "ID" extra, or as a general question with an empty event id otherwise. onCreate reads the
 * extras, then setupActivity finds the views, styleViews colors them and bindContents wires the
 * Clear and Send buttons. sendQuestion shows a dialog for blank text; otherwise it locks the text
 * field, shows progress and posts through a JSON-RPC web service. Both callbacks restore the field
 * on the UI thread and close the screen, and only the success path reports analytics. mEvent is
 * shared by sending, analytics reporting and getAnalyticsParams.
 */
package com.dralatix.conference.questionAndAnswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SurveysModule;

import java.util.ArrayList;

/**
 * This Activity is used to send a question, optionally for a session
 *
 */
public class QuestionAndAnswerDetailsActivity extends QMActivity {

	private static final String TAG = QuestionAndAnswerDetailsActivity.class.getSimpleName();
	/**
	 * Dialog id that onCreateDialog turns into the empty-question alert; any other id gives null.
	 */
	private static final int DIALOG_INVALID_COMMENT = 23;
	
	/** The mContext of a activity */
	private Context mContext;
	
	/**
	 * Stays null for a general question and is set only when the "ID" extra is present.
	 */
	private Event mEvent = null;
	
	/** The question label. */
	private TextView questionAndAnswerLabel;
	private EditText questionAndAnswerEditText;
	/**
	 * Keeps the text field's original background while it is shown gray during sending, so both
	 * callbacks can put it back.
	 */
	private Drawable bgColor = null;
	private Button buttonSend, buttonClear;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_and_answer_details);
		
		mContext = this;
		// An Event is built only when the extras contain "ID"; without one, mEvent stays null and
		// every send or analytics value uses an empty event id.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("ID")) {
			long _id = bundle.getLong("ID");
			mEvent = new Event(_id);
		}
		   
		setupActivity();
		styleViews();
		bindContents();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		
		questionAndAnswerLabel = (TextView) findViewById(R.id.questionAndAnswerLabel);
		questionAndAnswerEditText = (EditText) findViewById(R.id.questionAndAnswerEditText);
		buttonSend = (Button) findViewById(R.id.questionAndAnswerSendButton);
		buttonClear = (Button) findViewById(R.id.questionAndAnswerClearButton);
		// INVISIBLE hides the progress bar but keeps its space in the layout until a send starts.
		loadingProgressBar.setVisibility(View.INVISIBLE);
	}
	
	
	

	@Override
	protected void styleViews(){
		buttonSend.setTextColor(QMDefaultStyleSheet.getButtonTextColor());
		buttonClear.setTextColor(QMDefaultStyleSheet.getButtonTextColor());
		
		TextUtility.setTextColor(questionAndAnswerLabel, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(questionAndAnswerEditText, Color.BLACK);
	}
	
	
	@Override
	protected void bindContents(){
		buttonClear.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				questionAndAnswerEditText.setText("");
			}
		});
		buttonSend.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendQuestion();
			}
		});
	}
	
	
	//Post Question to the module
	@SuppressWarnings("deprecation")
	private void sendQuestion() {
		String questionText = questionAndAnswerEditText.getText().toString();
		// The cast works because onCreate sets mContext to this activity; the final local lets the
		// callbacks show toasts.
		final Activity mContext = (Activity) this.mContext;
		// The trimmed check rejects whitespace-only input: "   " is not empty, but it trims to ""
		// and so opens the dialog. The untrimmed text is what gets posted.
		if(!TextUtils.isEmpty(questionText) && !TextUtils.isEmpty(questionText.trim())) {
			WebServiceCallback questionListener = new WebServiceCallback() {
				@Override
				public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle options) {
					// View changes are wrapped in runOnUiThread so they happen on the UI thread
					// whichever thread delivers the callback.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							questionAndAnswerEditText.setEnabled(true);
							questionAndAnswerEditText.setBackgroundDrawable(bgColor);
							loadingProgressBar.setVisibility(View.GONE);
							questionAndAnswerEditText.setText("");
							finish();
							ActivityUtility.showLongToastMessage(mContext, "Question sent");
							String analyticArgument = "";
							if(mEvent != null)
								analyticArgument = mEvent.getObjectId();
							// The analytics argument is the session's object id, or "" for a
							// general question.
							reportAnalytics("SessionQASent", analyticArgument);
						}
					});
				}
	
				@Override
				public void webServiceFail(String message,
						Bundle options) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							questionAndAnswerEditText.setEnabled(true);
							questionAndAnswerEditText.setBackgroundDrawable(bgColor);
							loadingProgressBar.setVisibility(View.GONE);
							ActivityUtility.showLongToastMessage(mContext, "Question could not be sent at this time. Please try again.");
							// Failure also closes the screen after the toast, so both outcomes end
							// the activity.
							finish();
						}
					});
				}
			};
			// The background is saved before it is replaced with gray; saving it afterwards would
			// store the gray color, and the callbacks would then restore gray.
			questionAndAnswerEditText.setEnabled(false);
			bgColor = questionAndAnswerEditText.getBackground();
			questionAndAnswerEditText.setBackgroundColor(Color.GRAY);
			loadingProgressBar.setVisibility(View.VISIBLE);
			WebService ws = new JSONRPCWebService(questionListener);
			String eventId = "";
			if(mEvent != null)
				eventId = mEvent.getObjectId();
			// eventId is the session's object id, or "" when no session was passed in.
			SurveysModule.submitPost(ws, eventId, questionText);
		} else
			showDialog(DIALOG_INVALID_COMMENT);
	}
		
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch(id) {
		case DIALOG_INVALID_COMMENT:
			// The alert cannot be cancelled by back or by tapping outside it, so Close is the only
			// way out; the listener is empty because the button dismisses the dialog by itself.
			dialog = ActivityUtility.getAlertDialogBuilder(this)
				.setMessage("Please enter a question before sending.")
				.setCancelable(false)
				.setTitle("Empty Question")
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface _dialog, int id) {
			        	}
			       }).create();
			break;
			default:
				dialog = null;
		}
		return dialog;
	}
	
	@Override
	public String[] getAnalyticsParams(){
		String eventId = "";
		if(mEvent != null)
			eventId = mEvent.getObjectId();
		String[] analyticsParams = new String[]{eventId};
		return analyticsParams;
	}
	
	
}
