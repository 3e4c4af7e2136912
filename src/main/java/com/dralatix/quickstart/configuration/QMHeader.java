package com.dralatix.quickstart.configuration;

/**
 * One entry of a component's header bar. key is one of "title", "home", "leftButton",
 * "centerButton", "rightButton" or "progressBar"; a button starts actionClass when one is given,
 * else the screen's on...MiddleBarButtonClick receives titleOfActionClass.
 */
public class QMHeader {

	public String key;
	/**
	 * Set from the attribute text: "true" in any case gives true, and anything else gives false.
	 */
	public boolean gone = false;
	public String icon;
	public String actionClass;
	public String titleOfActionClass;
}
