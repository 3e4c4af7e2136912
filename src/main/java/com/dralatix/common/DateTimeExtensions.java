package com.dralatix.common;

import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time texts in the app's global time zone (the conference's, kept in the preferences).
 * Times of the data are in seconds since 1970; dates are "yyyy-MM-dd".
 */
public class DateTimeExtensions {

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String TIME_PATTERN = "h:mm a";

	/**
	 * The zone saved in the preferences, else the one of Application.xml, else the device's.
	 */
	public static TimeZone getCurrentTimeZone() {
		String timeZone = getCurrentSavedTimeZone();
		if (TextUtils.isEmpty(timeZone)) {
			timeZone = Globals.APPLICATION.TIMEZONE;
		}
		// TimeZone.getTimeZone gives GMT for an unknown ID, not the device's zone.
		return TextUtils.isEmpty(timeZone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
	}

	public static String getCurrentSavedTimeZone() {
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, QMSharedPreferenceUtility.SP_TIMEZONE, "");
	}

	/**
	 * Keeps the zone the server names until it is confirmed.
	 */
	public static void setGlobalTimeZoneCandidate(String timeZone) {
		// An empty name is ignored, so an earlier candidate stays.
		if (!TextUtils.isEmpty(timeZone)) {
			QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, QMSharedPreferenceUtility.SP_TIME_ZONE_CANDIDATE, timeZone);
		}
	}

	/**
	 * Makes the candidate zone the global one, noted as coming from the server.
	 */
	public static void confirmGlobalTimeZoneCandidateAsNewGlobalTimeZone() {
		String candidate = QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, QMSharedPreferenceUtility.SP_TIME_ZONE_CANDIDATE, "");
		if (!TextUtils.isEmpty(candidate)) {
			QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, QMSharedPreferenceUtility.SP_TIME_ZONE_FROM_QUICKSTART, candidate);
			QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, QMSharedPreferenceUtility.SP_TIMEZONE, candidate);
		}
	}

	/**
	 * A new format is made on each call: SimpleDateFormat is not thread-safe, and the global zone
	 * can change between calls. Locale.US keeps AM/PM and the digits independent of the device
	 * language.
	 */
	private static SimpleDateFormat getFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(getCurrentTimeZone());
		return format;
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Today, "yyyy-MM-dd".
	 */
	public static String getCurrentDateString() {
		return getFormat(DATE_PATTERN).format(new Date());
	}

	/**
	 * The time of day, e.g. "9:30 AM".
	 */
	public static String formatTime(long seconds) {
		return formatTime(seconds, TIME_PATTERN);
	}

	public static String formatTime(long seconds, String pattern) {
		// Seconds become milliseconds, e.g. 1700000000 becomes 1700000000000.
		return getFormat(pattern).format(new Date(seconds * 1000L));
	}

	/**
	 * A "yyyy-MM-dd" date (text after it is ignored) in another pattern; "" when it is not a date.
	 */
	public static String formatDateString(String date, String pattern) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		try {
			// The date is parsed and formatted in the same zone, so the day never shifts.
			// "2013-05-14 10:00" parses as 2013-05-14.
			SimpleDateFormat format = getFormat(DATE_PATTERN);
			return getFormat(pattern).format(format.parse(date));
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * A duration in seconds as "m:ss", or "h:mm:ss" from an hour on.
	 */
	public static String getTimeString(int seconds) {
		if (seconds >= 3600) {
			// For example, 3725 gives "1:02:05" and 125 gives "2:05".
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * How long ago a time was ("Just now", "5 minutes ago", "2 hours ago"), or its date in the
	 * pattern when it is a day or more ago.
	 */
	public static String showDelayedTimeFromDateTime(long seconds, String pattern) {
		// A time in the future gives a negative delay and so shows "Just now".
		long delay = System.currentTimeMillis() / 1000L - seconds;
		// Exactly 86400 seconds ago already shows the date.
		if (delay >= 24 * 3600) {
			return formatTime(seconds, pattern);
		}
		return getDelayText(delay);
	}

	/**
	 * The same for a tweet's time in milliseconds; its date is shown in the device's zone, given
	 * as its offset from UTC in milliseconds.
	 */
	public static String showDelayedTimeFromDateTimeForTwitter(long milliseconds, int offset, String pattern) {
		long delay = (System.currentTimeMillis() - milliseconds) / 1000L;
		if (delay >= 24 * 3600) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// The offset is added to the time and the result is formatted as UTC, so the wall time
			// shown is the device's. UTC+2, for example, has an offset of 7200000.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.format(new Date(milliseconds + offset));
		}
		return getDelayText(delay);
	}

	private static String getDelayText(long delay) {
		if (delay < 60) {
			return "Just now";
		}
		if (delay < 3600) {
			// For example, 119 gives "1 minute ago", 120 gives "2 minutes ago" and 7199 gives "1
			// hour ago".
			return delay / 60 + (delay < 120 ? " minute ago" : " minutes ago");
		}
		return delay / 3600 + (delay < 7200 ? " hour ago" : " hours ago");
	}
}
