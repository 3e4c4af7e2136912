/*
 * A compose screen for a single text post: the send button validates the typed text, submits it
 * through SpeakOutsModule and shows a modal progress dialog while the request runs. onCreate runs
 * setupActivity, styleViews and bindContents in that order, and each step relies on the one before
 * it. The callback given to JSONRPCWebService hands all of its UI work to runOnUiThread. On
 * success it dismisses the dialog, shows a toast and finishes. On failure it shows a toast and
 * finishes.
 */
package com.dralatix.conference.speakout;

import android.app.Dialog;
import android.graphics.Typeface;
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
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SpeakOutsModule;

import java.util.ArrayList;

public class SpeakOutPostActivity extends QMActivity {

	/**
	 * Shared id that ties showDialog in submitPost, dismissDialog in the success callback and the
	 * case in onCreateDialog to the same managed dialog.
	 */
	private static final int DIALOG_SUBMIT_POST_PROGRESS = 3;

	private EditText mContentEditText;

	private View socialHeadingLayout;

	private Button mSendButton;

	private TextView mSocialHeadingCharachtersLeftTextView;
	private TextView mSocialHeadingContentTopicTextView;
	private TextView mSocialHeadingPrefixLabel;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setupActivity, because findViewById there resolves against this layout.
		// styleViews then styles the fields that setupActivity filled in.
		setContentView(R.layout.social_status_post);

		setupActivity();
		styleViews();
		bindContents();

	}

	@Override
	protected void setupActivity() {
		super.setupActivity();		
		mContentEditText = (EditText) findViewById(R.id.content);
		
		// Shared top heading
		socialHeadingLayout = findViewById(R.id.socialStatusPostHeadingLayout);
		mSocialHeadingPrefixLabel = (TextView) findViewById(R.id.prefixLabel);
		mSocialHeadingCharachtersLeftTextView = (TextView) findViewById(R.id.charactersLeftTextView);
		mSocialHeadingContentTopicTextView = (TextView) findViewById(R.id.contentTopic);
		
		mSendButton = (Button) findViewById(R.id.send);
		mSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitPost();
			}
		});

	}

	@Override
	protected void styleViews() {
		TextUtility.setTextStyle(mSocialHeadingPrefixLabel, 
				QMDefaultStyleSheet.getDefaultTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(),
				Typeface.NORMAL);
		TextUtility.setTextStyle(mSocialHeadingCharachtersLeftTextView, 
				QMDefaultStyleSheet.getDefaultTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(),
				Typeface.NORMAL);
		TextUtility.setTextStyle(mSocialHeadingContentTopicTextView, 
				QMDefaultStyleSheet.getDefaultTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(),
				Typeface.NORMAL);
		TextUtility.setTextStyle(mContentEditText, QMDefaultStyleSheet.getDefaultTextSize(),QMDefaultStyleSheet.getPrimaryColor(),
				Typeface.NORMAL);
	}

	@Override
	protected void bindContents() {
		socialHeadingLayout.setVisibility(View.GONE);

	}

	private void submitPost(){
		final String content = mContentEditText.getText().toString();		
		// TextUtils.isEmpty only rejects null or zero-length text, so text made only of spaces is
		// still submitted.
		if(TextUtils.isEmpty(content)){
			ActivityUtility.showShortToastMessage(SpeakOutPostActivity.this, "Please enter text before submitting the post.");
			return;
		}
				
		WebServiceCallback wsCallback = new WebServiceCallback(){

			@Override
			public void webServiceCallback(
					ArrayList<? extends ActiveRecord> records, Bundle bundle) {
		
				// Dialog, toast and finish() touch the UI, so they are posted to the main thread
				// whatever thread delivers the callback.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						dismissDialog(DIALOG_SUBMIT_POST_PROGRESS);	
						ActivityUtility.showShortToastMessage(SpeakOutPostActivity.this, "Post Submitted");
						finish();
					}
					
				});
			
			}

			@Override
			public void webServiceFail(String error, Bundle bundle) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						ActivityUtility.showShortToastMessage(SpeakOutPostActivity.this, "We couldn't save your post at this moment. Please try again later.");	
						// The failure path also closes the screen after the toast.
						finish();
						
					}
					
				});
				
			}

			
		};
		// The typed content is the only value supplied. The two trailing arguments are empty
		// strings. The progress dialog is shown right after the request is started.
		SpeakOutsModule.submitSpeakOut(new JSONRPCWebService(wsCallback), content,"","");
		showDialog(DIALOG_SUBMIT_POST_PROGRESS);
			
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dia;
		switch(id){
		case DIALOG_SUBMIT_POST_PROGRESS:
			// Through the managed-dialog mechanism, this is built on the first showDialog for the
			// id and reused on later calls.
			dia = ActivityUtility.getProgressDialog(SpeakOutPostActivity.this, true, "", "Submitting post...");
			break;
		default:
			dia = super.onCreateDialog(id); break;
		}
		
		return dia;
	}
	
}
