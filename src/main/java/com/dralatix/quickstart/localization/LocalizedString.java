/*
 * Static lookups for display strings. The overload taking a resource ID reads that resource's text
 * through TextUtility when stringID is null or empty, and otherwise returns an empty string.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.utility.TextUtility;

public class LocalizedString {

	public static String getString(Context context, String stringID) {
		return "";
	}

	public static String getString(Context context, String stringID, String localizedString) {
		return "";
	}

	public static String getString(Context context, String stringID, int defaultResource) {
		String s = "";
		if (TextUtils.isEmpty(stringID)) {
			s = TextUtility.getTextFromResource(context, defaultResource);
		}
		return s;
	}

}
