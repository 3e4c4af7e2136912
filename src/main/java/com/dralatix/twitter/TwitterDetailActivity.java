/*
 * Shows one tweet passed in the Intent. onCreate sets the layout, home button and title, then
 * bindContents fills in the author's name, the "@" user name, the text, the post time and the
 * author's picture from the tweet's string fields. The layout has to be set first, since
 * bindContents finds its views by id.
 */
package com.dralatix.twitter;

import android.os.Bundle;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmactivity.QMActivity;
import com.twitterapime.search.Tweet;

import java.util.TimeZone;

/**
 * One tweet, handed over as the Serializable extra "tweetObj": its author's name, user name and
 * picture, its text and when it was posted.
 */
public class TwitterDetailActivity extends QMActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet_details);

		setHome();
		setTitle("Tweet");
		bindContents();
	}

	@Override
	protected void bindContents() {
		Tweet tweet = (Tweet) getIntent().getSerializableExtra("tweetObj");
		((TextView) findViewById(R.id.twitterAcctNameTextView)).setText(tweet.getString("TWEET_AUTHOR_NAME"));
		((TextView) findViewById(R.id.twitterAcctUserNameTextView)).setText("@" + tweet.getString("TWEET_AUTHOR_USERNAME"));
		((TextView) findViewById(R.id.twitterContentTextView)).setText(tweet.getString("TWEET_CONTENT"));
		// The publish date is parsed as milliseconds, and a non-numeric value throws
		// NumberFormatException.
		long tweetTimeInMilliseconds = Long.parseLong(tweet.getString("TWEET_PUBLISH_DATE"));
		// The device zone's current offset from UTC in milliseconds, daylight saving included,
		// passed with the pattern to the formatter.
		int diff = TimeZone.getDefault().getOffset(System.currentTimeMillis());
		((TextView) findViewById(R.id.twitterPubTimeTextView)).setText(
				DateTimeExtensions.showDelayedTimeFromDateTimeForTwitter(tweetTimeInMilliseconds, diff, "MMM dd, yyyy h:mm a"));
		// AQuery caches the picture in memory and on file, uses width 0, and falls back to the
		// placeholder drawable.
		new AQuery(this).id(R.id.twitterUserImg).image(tweet.getString("TWEET_AUTHOR_PICTURE_URI"), true, true, 0, R.drawable.image_photo_placeholder);
	}

	@Override
	protected void styleViews() {
	}
}
