/*
 * Reads and writes typed values in one private SharedPreferences file. Every key, and every string
 * value, passes through TextEncryptionUtility unless Globals reports debug mode, so the stored
 * names differ from the constants declared here. The getters apply the same key transform so that
 * lookups match what the setters wrote. Values written in one mode are not found in the other,
 * because the keys differ. When neither the static settings nor a context is available, setters do
 * nothing and getters return fixed fallbacks.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dralatix.quickstart.configuration.Globals;

public class QMSharedPreferenceUtility {
    
    // App share preference value key
    public static final String SP_HAS_VIEWED_INTRO_VIDEO = "hasViewedIntroVideo";
    public static final String SP_APPLICATION_XML_MOST_RECENT_VERSION_NUMBER = "applicationXMLMostRecentVersion";
    public static final String SP_APPLICATION_HAS_SHOWN_SPLASH = "applicationHasShownSplash";
    public static final String SP_APPLICATION_HAS_REGSITERED_PUSH = "applicationHasRegisteredPush";
    public static final String SP_APPLICATION_HAS_ENCRYPTED_DB= "applicationHasDoneInitialDBEncryption";
    
    public static final String SP_PIXELS_AVAILABLE_FOR_MAIN_ICONS = "pixelsAvaialble";
    
    public static final String SP_DATE_APPLICATION_INSTALLED = "dateApplicationInstall";
    public static final String SP_DB_JSON_UPDATE_REQUEST = "shouldDBJSONUpdateRequest";
    public static final String SP_ISTABLET = "deviceIsTablet";
    /**
     * The preferences file name, not a key; it is passed to getSharedPreferences.
     */
    public static final String PREFS_NAME = "MyPrefsFile"; 
    public static final String SP_IS_SWAP_DONE = "isSwapDone";
    
    // nested app SharedPreference
    public static final String SP_NESTED_APP_CHOSENT_EVENT_INDICATOR = "nestedAppSuccessfullyChosenEvent";
    public static final String SP_NESTED_APP_LOGGED_INEVENT = "nestedAppLoggedIntoAnotherEvent";
    
    // settings shared preference
    public static final String SP_SETTING_CB_ENABLE_VIBRATION = "checkbox_enableVibration";
    public static final String SP_SETTING_CB_SHOW_EMAIL = "checkbox_showEmail";
    public static final String SP_SETTING_CB_SHOW_PHONE = "checkbox_showPhone";
    public static final String SP_SETTING_CB_RECEIVE_MESSAGES = "checkbox_receiveMessages";
    public static final String SP_SETTING_CB_PUBLISH_PROFILE = "checkbox_publishProfile";
    
    public static final String SP_SETTING_LISTPREF_LANGUAGE = "listpref_language";
    public static final String SP_SETTING_PREF_EDIT_PROFILE = "pref_editProfile";
    public static final String SP_SETTING_PREF_CATEGORY_FIELDS = "pref_category";
    public static final String SP_SETTING_PREF_CATEGORY_INFO = "pref_category_info";
    public static final String SP_SETTING_PREF_SETTINGS_INFO = "prefsettings_info";
    public static final String SP_SETTING_PREF_VERSION_NAME = "prefsettings_versionName";
    public static final String SP_SETTING_PREF_VERSION_CODE = "prefsettings_versionCode";
    
    public static final String SP_TWITTER_USERNAME = "twitterUserName";
    public static final String SP_TWITTER_PASSWORD = "twitterPassword";
    
    public static final String SP_TIME_ZONE_CANDIDATE = "globalTimeZoneCandidate";
    public static final String SP_TIMEZONE = "globalTimeZone";
    public static final String SP_TIME_ZONE_FROM_QUICKSTART = "timeZoneFromQuickstartCMS";
    
    public static final String SP_SPEAKOUT_LAST_UPDATE_TIMESTAMP = "speakoutLastpUpdateTimeStamp"; 
    
    public static final String SP_EVENT_COMP_TITLE = "eventComponentTitle";
    public static final String SP_EXHIBITOR_COMP_TITLE = "exhibitorComponentTitle";
    public static final String SP_DOCUMENT_COMP_TITLE = "documentComponentTitle";
    public static final String SP_LAST_MEETING_UPDATES_TIME_STAMP ="LastMeetingUpdateTimeStamp";
    
	public static final String CURRENET_DATABASE_CONTEXT_NAME = "nameDatabase";
	public static final String SHARED_PREFERENCE_IS_FIRST_TIME_ON_ACTIVITY_RESULT = "firstOnActivityResult";
	public static final String SHARED_PREF_MESSAGE_LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String SHARED_PREF_MESSAGE_LAST_UPDATE_TIME_ATTENDEE_ID = "lastUpdateTimeAttendeeId";
	
    
    
    /**
     * When non-null, every method uses this instance instead of opening PREFS_NAME; nothing in
     * this class assigns it.
     */
    public static SharedPreferences settings;
    
    /**
     * commit() writes synchronously, and its boolean result is ignored.
     */
    public static void putStringSharedPreferences(Context mContext,String key, String inputString){
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) { return; }
        
        Editor editor = settings.edit();
        
        // Both key and value are transformed here; the other typed setters transform only the key.
        String keyWithEncryption = encryptSharedPreferenceText(key);
        String textWithEncryption = encryptSharedPreferenceText(inputString);
        
        editor.putString(keyWithEncryption, textWithEncryption);
        editor.commit();
    }
    
    /**
     * Delegates unchanged, since putStringSharedPreferences already encrypts the value outside
     * debug mode.
     */
    public static void putEncryptedStringSharedPreferences(Context mContext,String key, String inputString){
        QMSharedPreferenceUtility.putStringSharedPreferences(mContext, key, inputString);
    }
    
    /**
     * The int is stored as is; only its key is transformed.
     */
    public static void putIntSharedPreferences(Context mContext, String key, int value){
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) { return; }
        
        Editor editor = settings.edit();
        
        String keyWithEncryption = encryptSharedPreferenceText(key);
        
        editor.putInt(keyWithEncryption, value);
        editor.commit();
    }

    public static void putLongSharedPreferences(Context mContext, String key, long value){
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) { return; }
        
        Editor editor = settings.edit();
        
        String keyWithEncryption = encryptSharedPreferenceText(key);
        
        editor.putLong(keyWithEncryption, value);
        editor.commit();
    }
    
    public static void putBooleanSharedPreferences(Context mContext, String key, boolean value){
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) { return; }
        
        Editor editor = settings.edit();        
        
        String keyWithEncryption = encryptSharedPreferenceText(key);
        
        editor.putBoolean(keyWithEncryption, value);
        editor.commit();
    }
    
    public static void putFloatSharedPreferences(Context mContext, String key, float value){
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) { return; }
        
        Editor editor = settings.edit();
        
        String keyWithEncryption = encryptSharedPreferenceText(key);
        
        editor.putFloat(keyWithEncryption, value);
        editor.commit();
    }
    
    public static String getStringSharedPreferences(Context mContext, String key){
        return QMSharedPreferenceUtility.getStringSharedPreferences(mContext, key, "");
    }
    
    /**
     * A missing key returns defaultStringValue after it passes through the decrypt step. When
     * preferences are unavailable, "" is returned whatever the default.
     */
    public static String getStringSharedPreferences(Context mContext, String key, String defaultStringValue){
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) { return ""; }
        
        String keyWithEncryption = encryptSharedPreferenceText(key);
        
        String inputStringWithEncryption = settings.getString(keyWithEncryption, defaultStringValue);
        return decryptSharedPreferenceText(inputStringWithEncryption);
    }
    
    /**
     * Defaults to -1 when the key is absent.
     */
    public static int getIntSharedPreferences(Context mContext, String key){
        return QMSharedPreferenceUtility.getIntSharedPreferences(mContext, key, -1);
    }
    
    public static int getIntSharedPreferences(Context mContext, String key, int defaultIntValue){
        SharedPreferences settings = getSharedPreferences(mContext);
        // This fallback ignores defaultIntValue; the long, boolean and float getters likewise
        // return -1L, false and -1f.
        if (settings == null) { return -1; }
        
        String keyWithEncryption = encryptSharedPreferenceText(key);
        
       return  settings.getInt(keyWithEncryption, defaultIntValue);
        
    }
    
    public static long getLongSharedPreferences(Context mContext, String key){
        return QMSharedPreferenceUtility.getLongSharedPreferences(mContext, key, -1L);
    }
    
    public static long getLongSharedPreferences(Context mContext, String key, long defaultLongValue){
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) { return -1L; }
        
        String keyWithEncryption = encryptSharedPreferenceText(key);
        
        return  settings.getLong(keyWithEncryption, defaultLongValue );
    }
    
    public static boolean getBooleanSharedPreferences(Context mContext, String key){
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(mContext, key, false);
    }
    
    public static boolean getBooleanSharedPreferences(Context mContext, String key, boolean defaultBooleanValue){
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) { return false; }
        
        String keyWithEncryption = encryptSharedPreferenceText(key);
        
        return settings.getBoolean(keyWithEncryption, defaultBooleanValue);
    }
    
    public static float getFloatSharedPreferences(Context mContext, String key){
        return QMSharedPreferenceUtility.getFloatSharedPreferences(mContext, key, -1f);
    }
    
    public static float getFloatSharedPreferences(Context mContext, String key, float defaultFloatValue){
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) { return -1f; }
        
        String keyWithEncryption = encryptSharedPreferenceText(key);
        
        return settings.getFloat(keyWithEncryption, defaultFloatValue );
    }
    
    /**
     * Removing a key that is not stored leaves the file unchanged.
     */
    public static void removeKey(Context context, String key){
        SharedPreferences settings = getSharedPreferences(context);
        if (settings == null) { return; }
        
        Editor editor = settings.edit();
        
        // The key is encrypted the same way as in the put methods, so it matches the stored key.
        editor.remove(encryptSharedPreferenceText(key));
        
        editor.commit();
    }
    
    /**
     * Prefers the static settings. Otherwise it opens PREFS_NAME privately on each call without
     * caching it, and returns null only when both are missing.
     */
    private static SharedPreferences getSharedPreferences(Context mContext){
        if (settings != null) { return settings; }
        if (mContext != null) { return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); }
        return null;
    }
    
    /**
     * Whether to transform depends on Globals.context at call time, as passed to
     * Globals.isRunningDebugMode; in debug mode keys and values are stored as given.
     */
    private static String encryptSharedPreferenceText(String textToEncrypt) {
        if(!Globals.isRunningDebugMode(Globals.context)){
            return TextEncryptionUtility.encryptText(textToEncrypt);
        }
        return textToEncrypt;
    }

    /**
     * Mirrors encryptSharedPreferenceText, so a value is read back in the same mode it was written
     * in.
     */
    private static String decryptSharedPreferenceText(String encryptedText){
        if(!Globals.isRunningDebugMode(Globals.context)) {
            return TextEncryptionUtility.decryptText(encryptedText);
        }
        return encryptedText;
    }
    
}
