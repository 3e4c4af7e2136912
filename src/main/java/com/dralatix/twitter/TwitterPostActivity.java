/*
 * Lets the user compose a tweet, prefilled with a hash tag or with earlier text from the starting
 * extras, and returns the finished text to the caller. A text watcher and the send button share
 * numberOfCharactersRemainingForTweet: the watcher recounts it on every edit, and the send handler
 * reads it to choose between returning the text and showing a too-long dialog. On send the text is
 * trimmed and newlines become spaces, and empty text gets a dialog instead. A good result goes
 * back as RESULT_OK with the text under TWITTER_POST_TEXT, and the activity finishes.
 */
package com.dralatix.twitter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.ActivityUtility;

public class TwitterPostActivity extends QMActivity{
	private TextView charactersLeftTextView;
	private TextView tweetAboutPrefixLabel;
	private TextView currentTwitterHashTag;
	private EditText tweet;
	private TextView currentTwitterHashTagTextView;
	/**
	 * Written by onCreate and by the text watcher, read by the send handler; it is 140 minus the
	 * full box length, so it goes negative once the box holds more than 140 characters.
	 */
	private int numberOfCharactersRemainingForTweet = 0;
	private static final int MAX_TWEET_LENGTH_IN_CHARCTERS = 140;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_post_view);

		setupActivity();

		// The starter must supply extras, since b is used without a check; both the hash tag and
		// the optional earlier post text come from it.
		Bundle b = getIntent().getExtras(); 
		String hashTag = b.getString(QMBundleKeys.TWITTER_HASH_TAG);

		// A null tag would otherwise show as the word null in the box, because string
		// concatenation turns null into "null".
		if (TextUtils.isEmpty(hashTag)){
			hashTag = "";
		}
		
		charactersLeftTextView = (TextView) findViewById(R.id.charactersLeftTextView);
		charactersLeftTextView.setTextColor(QMDefaultStyleSheet.getTwitterCharactersLeftColor());
		
		tweetAboutPrefixLabel = (TextView) findViewById(R.id.tweetAboutPrefixLabel);
		tweetAboutPrefixLabel.setTextColor(QMDefaultStyleSheet.getTweetAboutPrefixLabelColor());
		
		currentTwitterHashTag = (TextView) findViewById(R.id.currentTwitterHashTag);
		currentTwitterHashTag.setTextColor(QMDefaultStyleSheet.getCurrentTwitterHashTagColor());

		currentTwitterHashTagTextView = (TextView) findViewById(R.id.currentTwitterHashTag);

		currentTwitterHashTagTextView.setText(hashTag);

		tweet = (EditText) findViewById (R.id.twitterTweet);
		// Two leading spaces plus the hash tag, so with tag "#abc" the box starts as "  #abc" and
		// 134 characters remain. A message kept for after the login stands in for the hash tag.
		String postText = b.getString(QMBundleKeys.TWITTER_POST_TEXT);
		tweet.setText("  " + (TextUtils.isEmpty(postText) ? hashTag : postText)); //adding extra spaces so that when the view is given to the user focus is on the beginning of the box
		// Position 1 is between the two leading spaces, so the cursor sits ahead of the tag.
		tweet.setSelection(1);
		
		tweet.addTextChangedListener(getTweetLenthTextWatcher());
		// setText ran before the watcher was attached, so the first count is made here by hand,
		// two leading spaces included.
		numberOfCharactersRemainingForTweet = MAX_TWEET_LENGTH_IN_CHARCTERS - tweet.getText().toString().length();
		charactersLeftTextView.setText("" + numberOfCharactersRemainingForTweet);

		Button btn = (Button) findViewById (R.id.twitterTweetSend);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tweetText = tweet.getText().toString();
				// Trimming first and then turning newlines into spaces means text of only spaces
				// and newlines ends up empty, while "a\nb" becomes "a b".
				tweetText = tweetText.trim();
				tweetText = tweetText.replaceAll("\n", " ");

				if (TextUtils.isEmpty(tweetText)){
					AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(TwitterPostActivity.this);
					builder.setMessage(getResources().getString(R.string.Twitter_emptyTweetMessage))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// This uses the watcher's count of the untrimmed box, not tweetText, so the
					// leading spaces still count: 141 characters in the box give -1 and the
					// too-many dialog, even if trimming would leave 139.
					if (numberOfCharactersRemainingForTweet >= 0){
						Bundle bundle = new Bundle();
						bundle.putString(QMBundleKeys.TWITTER_POST_TEXT, tweetText);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(TwitterPostActivity.this);
						builder.setMessage(getResources().getString(R.string.twitterTooManyCharacters))
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}

			}
		});

	}

	@Override
	public void onStart(){
		super.onStart();

		// Runs on every start, so the screen name is reported again each time the activity comes
		// back into view.
		reportAnalytics("TwitterUpdateView");
	}

	@Override
	protected void bindContents() {

	}

	@Override
	protected void styleViews() {

	}

	private TextWatcher getTweetLenthTextWatcher(){
		TextWatcher tweetLengthTextWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Recounts the whole box on each change instead of applying the delta, so pastes and
			// deletions give the same result; at 145 characters it shows -5 in red, and it goes
			// back to the style sheet colour at 0 or above.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				numberOfCharactersRemainingForTweet = MAX_TWEET_LENGTH_IN_CHARCTERS - tweet.getText().toString().length();
				charactersLeftTextView.setText("" + numberOfCharactersRemainingForTweet);

				if (numberOfCharactersRemainingForTweet < 0){
					charactersLeftTextView.setTextColor(Color.RED);
				} else {
					charactersLeftTextView.setTextColor(QMDefaultStyleSheet.getTwitterCharactersLeftColor());
				}
			}
		};

		return tweetLengthTextWatcher;
	}

	public void onPause(){
		super.onPause();
	}

	public void onStop(){
		super.onStop();
	}
}
