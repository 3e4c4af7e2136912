/*
 * Stand-in for Twitter API ME's UserAccountManager (com.twitterapime.rest): a Twitter account.
 * There is no Twitter service here to check the password with: any non-empty user name and
 * password are taken.
 */
package com.twitterapime.rest;

import com.twitterapime.search.LimitExceededException;

import java.io.IOException;

public class UserAccountManager {

	final String userName;
	private final String password;

	public UserAccountManager(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public boolean verifyCredential() throws IOException, LimitExceededException {
		return userName != null && userName.length() > 0 && password != null && password.length() > 0;
	}
}
