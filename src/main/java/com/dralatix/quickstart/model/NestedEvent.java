package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;

/**
 * An event of a nested app (one app for several events).
 */
public class NestedEvent {

	/**
	 * none: no login is asked for; event: the user logs in to each event chosen.
	 */
	public enum LOGIN_TYPE {
		none,
		event
	}

	/**
	 * True only when Globals.APPLICATION.LOGIN_TYPE_2 is event; none or any other value gives
	 * false.
	 */
	public static boolean requiresEventLogin() {
		return Globals.APPLICATION.LOGIN_TYPE_2 == LOGIN_TYPE.event;
	}
}
