/*
 * Stand-in for Twitter API ME's Tweet (com.twitterapime.search): one tweet's fields, read by key:
 * TWEET_CONTENT, TWEET_AUTHOR_USERNAME, TWEET_AUTHOR_NAME, TWEET_AUTHOR_PICTURE_URI and
 * TWEET_PUBLISH_DATE (milliseconds, as text). It is Serializable, since the app hands a tweet to
 * its details screen in an Intent.
 */
package com.twitterapime.search;

import java.io.Serializable;
import java.util.Hashtable;

public class Tweet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Hashtable<String, String> fields = new Hashtable<String, String>();

	public Tweet(String content) {
		fields.put("TWEET_CONTENT", content);
	}

	/**
	 * A posted tweet: its content, its author and when it was posted.
	 */
	public Tweet(String content, String author, long publishDate) {
		this(content);
		fields.put("TWEET_AUTHOR_USERNAME", author);
		fields.put("TWEET_AUTHOR_NAME", author);
		fields.put("TWEET_PUBLISH_DATE", String.valueOf(publishDate));
	}

	public String getString(String key) {
		return fields.get(key);
	}
}
