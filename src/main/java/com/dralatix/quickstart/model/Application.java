/*
 * Keeps app-wide flags in shared preferences through Globals.context. The background-mode flag is
 * written and read under one key and reads false until it is first set. The intro-video flag reads
 * true until something stores false.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

public class Application {
	/**
	 * The preference key is shared by the setter and the getter, so both must use this constant.
	 */
	private static final String BACKGROUND_MODE = "inBackgroundMode";
	
	private int mTemplateVersion;
	private int mAnalyticsVersion;
	
	public static void setInBackgroundMode(boolean inBackgroundMode) {
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, BACKGROUND_MODE, inBackgroundMode);
	}
	
	public static boolean getInBackgroundMode() {
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, BACKGROUND_MODE, false);
	}
	
	public static boolean getShouldPlayIntroVideo() {
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context,
				"shouldPlayIntroVideo", true);
	}
	
	public int getmTemplateVersion() {
		return mTemplateVersion;
	}

	public int getmAnalyticsVersion() {
		return mAnalyticsVersion;
	}

}
