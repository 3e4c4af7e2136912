package com.dralatix.quickstart.configuration;

/**
 * One tab of a tabbed component: its title, icon (drawable name), the activity class that fills it
 * and the argument handed to that activity.
 */
public class QMTab {

	public String title;
	public String icon;
	public String tabClass;
	/**
	 * Kept as one string, because only ArrayList fields are split on commas.
	 */
	public String argument;
}
