/*
 * Stand-in for Twitter API ME's QueryComposer (com.twitterapime.search): makes the queries that
 * SearchDevice answers.
 */
package com.twitterapime.search;

public class QueryComposer {

	public static Query resultCount(int count) {
		Query query = new Query();
		query.resultCount = count;
		return query;
	}

	/**
	 * Tweets that contain every word of the text, in any case.
	 */
	public static Query containAll(String text) {
		Query query = new Query();
		for (String word : text.trim().split("\\s+")) {
			if (word.length() > 0) {
				query.words.add(word.toLowerCase());
			}
		}
		return query;
	}

	public static Query append(Query first, Query second) {
		Query query = new Query();
		query.words.addAll(first.words);
		query.words.addAll(second.words);
		query.resultCount = first.resultCount != 0 ? first.resultCount : second.resultCount;
		return query;
	}
}
