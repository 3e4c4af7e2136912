/*
 * Stand-in for Twitter API ME's SearchDevice (com.twitterapime.search): the Twitter search. There
 * is no Twitter service here: it answers from the tweets posted through TweetER while the app's
 * process runs.
 */
package com.twitterapime.search;

import java.io.IOException;
import java.util.ArrayList;

public class SearchDevice {

	private static final SearchDevice INSTANCE = new SearchDevice();

	/** the posted tweets, oldest first */
	private static final ArrayList<Tweet> TWEETS = new ArrayList<Tweet>();

	public static SearchDevice getInstance() {
		return INSTANCE;
	}

	/**
	 * Keeps a posted tweet (TweetER calls it).
	 */
	public static synchronized void add(Tweet tweet) {
		TWEETS.add(tweet);
	}

	/**
	 * The tweets that hold every word of the query, newest first, at most its result count.
	 */
	public Tweet[] searchTweets(Query query) throws IOException, LimitExceededException {
		ArrayList<Tweet> found = new ArrayList<Tweet>();
		synchronized (SearchDevice.class) {
			for (int i = TWEETS.size() - 1; i >= 0 && (query.resultCount == 0 || found.size() < query.resultCount); i--) {
				String content = TWEETS.get(i).getString("TWEET_CONTENT").toLowerCase();
				boolean all = true;
				for (String word : query.words) {
					all &= content.contains(word);
				}
				if (all) {
					found.add(TWEETS.get(i));
				}
			}
		}
		return found.toArray(new Tweet[found.size()]);
	}
}
