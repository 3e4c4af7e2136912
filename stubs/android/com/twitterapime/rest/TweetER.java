/*
 * Stand-in for Twitter API ME's TweetER (com.twitterapime.rest): posts tweets for an account. The
 * posted tweet gets its author and time and is kept for SearchDevice's searches.
 */
package com.twitterapime.rest;

import com.twitterapime.search.LimitExceededException;
import com.twitterapime.search.SearchDevice;
import com.twitterapime.search.Tweet;

import java.io.IOException;

public class TweetER {

	private final UserAccountManager account;

	private TweetER(UserAccountManager account) {
		this.account = account;
	}

	public static TweetER getInstance(UserAccountManager account) {
		return new TweetER(account);
	}

	public Tweet post(Tweet tweet) throws IOException, LimitExceededException {
		if (account == null || !account.verifyCredential()) {
			throw new IOException("Not logged in to Twitter");
		}
		Tweet posted = new Tweet(tweet.getString("TWEET_CONTENT"), account.userName, System.currentTimeMillis());
		SearchDevice.add(posted);
		return posted;
	}
}
