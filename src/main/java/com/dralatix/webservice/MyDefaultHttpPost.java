package com.dralatix.webservice;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.User;

/**
 * The identification sent with the app's posts to the conference server.
 */
public class MyDefaultHttpPost {

	/**
	 * The application key and the user's token, e.g. "InfoShare2013;4f2a..." (the token is empty
	 * before a login). The server checks the key before it serves the database.
	 */
	public static String getAuthenticationHeader() {
		// Built at each post, so a token set by a login goes with every later request.
		return Globals.APPLICATION.APP_KEY + ";" + User.getUserAuthenticationToken();
	}
}
