/*
 * Stand-in for Twitter API ME's LimitExceededException (com.twitterapime.search): a request over
 * the service's rate limit. The stand-in has no limit, so nothing throws it.
 */
package com.twitterapime.search;

public class LimitExceededException extends Exception {

	private static final long serialVersionUID = 1L;
}
