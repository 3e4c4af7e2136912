/*
 * Describes one configurable component: its title, icons, class names, nested tabs, list items and
 * headers, plus a string-to-string argument table read through getArgument and getArgumentBoolean
 * with fallbacks. The string constants sit beside these fields. Components sort by their integer
 * position through compareTo.
 */
package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Hashtable;

public class QMComponent implements Comparable<QMComponent> {

	// Attributes
	public static final String ASSET = "Asset";
	public static final String TITLE = "Title";

	// Importants
	public static final String MESSAGE_COMPOSER = "MessageComposer";

	// Big
	public static final String ALLOW_MULTIPLE_RECIPIENT = "AllowMultipleRecipient";
	public static final String LIST_WITH_HEADER = "ListWithHeaders";
	public static final String COMPONENT_INDEX = "component_index";
	public static final String LIST_ITEM_INDEX = "list_item_index";
	public static final String EXPORT_NOTES = "ExportNotes";
	public static final String TYPE_ACTION_BAR = "TypeActionBar";
	public static final String MY_FAVOURITE_TYPE = "FavouriteType";
	public static final String TYPE_LISTING = "TypeListing";

	public static final String ADD_TO_MY_SCHEDULE = "AddToMySchedule";
	public static final String ADD_NOTES = "AddNotes";
	public static final String SHOW_BOOTH_NUMBER = "ShowBoothNumber";
	public static final String LOAD_FROM_WEB = "LoadFromWeb";

	public static final String LAUNCH_IN_DEVICE_BROWSER = "LaunchDeviceBrowser";

	// Special
	public static final String EMAIL_SUBJECT = "Subject";
	public static final String TO_EMAIL_ADDRESS = "To";

	public static final String ARG_VENUE_HAS_INTERACTIVE_MAP = "HasInteractiveMap";
	public static final String ARG_TAB_CLASS = "GeneralTabClass";
	public static final String SETTING_KEY = "SettingKey";
	public static final String PLUS_TIME_INTERVAL = "PlusTimeInterval";

	public static final String aSORT = "SortBy";
	public static final String aSHOW_IMAGE = "ShowImage";
	public static final String ZOOMING = "Zooming";
	public static final String SHOW_DIALOG = "ShowDialog";

	public static final String vSORT_BY_LASTNAME = "Last";
	public static final String vSORT_BY_FIRSTNAME = "First";

	// Hidden Features
	public static final String ENABLE_PIN = "enablePin";
	public static final String ENABLE_QRCODE = "enableQRCode";
	public static final String SHOW_DISCLAIMER = "showDisclaimer";

	public String title;
	public String type = "";
	public String className;
	public String detailsClassName;
	public QMComponent detailsComponent;
	public String icon;
	public String background = "";
	public String focusIcon;

	public String extra;
	/**
	 * May be null; every getter checks for null before lookup and then falls back instead of
	 * throwing.
	 */
	public Hashtable<String, String> arguments;
	public boolean hasTabs;
	public boolean requireLogin = false;
	public ArrayList<QMTab> tabs;
	public ArrayList<QMListItem> listItems;
	public ArrayList<QMHeader> headers;
	public int position;
	public int pageNumber;

	public boolean enableQRCode;
	public boolean enablePin;

	/**
	 * Returns "" when the table is null or lacks the key; a Hashtable cannot hold null values, so
	 * a present key always yields a non-null string.
	 */
	public String getArgument(String arg) {
		if ((arguments != null) && (arguments.containsKey(arg))) {
			return arguments.get(arg);
		}
		return "";

	}

	public String getArgument(String arg, String defaultValue) {
		if ((arguments != null) && (arguments.containsKey(arg))) {
			return arguments.get(arg);
		}
		return defaultValue;

	}

	/**
	 * Only the exact lowercase text "true" gives true. Any other stored value, such as "True" or
	 * "1", gives false rather than the default, which is used only when the key or the whole table
	 * is missing.
	 */
	public boolean getArgumentBoolean(String arg, boolean defaultValue) {
		if ((arguments != null) && (arguments.containsKey(arg))) {
			String value = arguments.get(arg);
			if (value.equals("true")) {
				return true;
			} else {
				return false;
			}
		}
		return defaultValue;
	}

	@Override
	public int compareTo(QMComponent arg0) {
		return (new Integer(this.position)).compareTo(new Integer(
				arg0.position));
	}
}
