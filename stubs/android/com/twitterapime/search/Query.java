/*
 * Stand-in for Twitter API ME's Query (com.twitterapime.search): the words a tweet must contain
 * and the most tweets to answer; QueryComposer makes and joins them.
 */
package com.twitterapime.search;

import java.util.ArrayList;

public class Query {

	final ArrayList<String> words = new ArrayList<String>();

	/** 0 = no limit */
	int resultCount;
}
