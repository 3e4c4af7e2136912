/*
 * Keeps the signed-in user's identity, token and contact preferences in shared preferences, with
 * each key prefixed by a database context name so that each context keeps its own values. Most
 * accessors come in pairs: the short form resolves the current context name and delegates to the
 * form that takes it explicitly. The meeting timestamp and schedule flag keys also append the
 * stored attendee id, so they depend on that id being set first. The email, message and phone
 * settings are instead read from and saved to the Attendee record for that id.
 */
package com.dralatix.quickstart.model;

import android.content.Context;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

public class User {
	private final static String k_ATTENDEE_ID = "user_attendeeId";
	private final static String k_USER_EMAIL = "user_email";
	private static final String k_USER_NAME = "user_name";
	private static final String k_AUTHENTICATION_TOKEN = "token";
	private final static String k_ALLOW_EMAIL = "allow_email";
	private final static String k_ALLOW_MESSAGE = "allow_message";
	private final static String k_ALLOW_PHONE = "allow_phone";
	private final static String k_LIMITED_ACCESS = "limited_access";
	private final static String k_LOGGED_IN = "loggedIn";
	private final static String k_MYSCHEDULE_DOWNLOAD_IND = "myScheduleDownloadInd";
	private final static String k_PHOTO_UPLOAD_DISCLAIMER = "photoDisclaimer";
	private final static String k_HAS_CHOSEN_EVENT = "userHasChosenEvent";
	
	/**
	 * Clears the user for whichever context name is current when called.
	 */
	public static void logout(Context context) {
		logout(context, DatabaseInfo.getCurrentContextName(null));
	}
	
	/**
	 * The timestamp and schedule flag below are keyed by the current context name and attendee id,
	 * not by dbContext, so they reach the intended keys only when dbContext is the current
	 * context; the timestamp is reset before the id is cleared for the same reason as the flag.
	 */
	public static void logout(Context context, String dbContext) {
		//Reset Last Meeting TimeStamp
		User.setMeetingLastUpdateTimeStamp("0");
		// The schedule download flag is keyed by context and attendee id, so it is reset before
		// the id is cleared.
		User.setUserShouldDownloadMySchedule(true);
		
		User.setUserAttendeeId("", dbContext);
		User.setUserEmail("", dbContext);
		User.setUserLoggedIn(false, dbContext);
		User.setUserName("", dbContext);
		User.setUserAuthenticationToken("", dbContext);
		
		// This flag's key has no context prefix, so logging out of any one context clears it for
		// all of them.
		User.setUserHasChosenEvent(false);
	}	
	
	/**
	 * The attendee id must be stored first, because the three setUser*Setting calls look up and
	 * save the Attendee record by the stored id.
	 */
	public static void setUser(Attendee user) { 
		setUserAttendeeId(user.getString("attendeeId"));
		setUserName(user.getFullName());
		setUserEmail(user.getString("email"));
		// These three write the values back to the Attendee record in the database.
		setUserEmailSetting(user.getInt("allowEmail"));
		setUserMessageSetting(user.getInt("allowMessage"));
		setUserPhoneSetting(user.getInt("allowPhone"));
		// These three store the same values a second time, as plain integers in preferences under
		// the context prefix.
		setUserAllowEmail(user.getInt("allowEmail"));
		setUserAllowMessage(user.getInt("allowMessage"));
		setUserAllowPhone(user.getInt("allowPhone"));
		// A limitedAccess of 1 stores true; any other value, 0 included, stores false.
		setUserLimitedAccess((user.getInt("limitedAccess") == 1) ? true : false);
	}
	
	/***
	 * Authentication token
	 */
	public static String getUserAuthenticationToken() {
		return getUserAuthenticationToken(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static String getUserAuthenticationToken(String dbContext) {
		// The key is the context name followed by the constant, so for a context named "Conf" the
		// token sits under "Conftoken"; an empty string is returned when nothing is stored.
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context,dbContext + k_AUTHENTICATION_TOKEN,"");
	}

	public static void setUserAuthenticationToken(String token) {
		setUserAuthenticationToken(token, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserAuthenticationToken(String token, String dbContext) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context,dbContext + k_AUTHENTICATION_TOKEN,token);
	}
	
	/***
	 * Attendee id
	 */
	public static String getUserAttendeeId() {
		return getUserAttendeeId(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static String getUserAttendeeId(String dbContext) {
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context,dbContext + k_ATTENDEE_ID,"");
	}

	public static void setUserAttendeeId(String attendeeId) {
		setUserAttendeeId(attendeeId, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserAttendeeId(String attendeeId, String dbContext) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context,dbContext + k_ATTENDEE_ID,attendeeId);
	}
	
	/***
	 * Username
	 */
	public static String getUserName() {
		return getUserName(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static String getUserName(String dbContext) {
		String userName = QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context,dbContext + k_USER_NAME,"");
		return userName;
	}
	
	public static void setUserName(String username) {
		setUserName(username, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserName(String username, String dbContext) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context,dbContext + k_USER_NAME,username);
	}
	
	/***
	 * Last Update Timestamp
	 */
	
	public static void setMeetingLastUpdateTimeStamp(String timestamp){
		// Key is context name + "LastMeetingUpdateTimeStamp" + attendee id, so for context "Conf"
		// and attendee "42" it is "ConfLastMeetingUpdateTimeStamp42"; with no attendee stored it
		// ends right after the word.
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + "LastMeetingUpdateTimeStamp" + getUserAttendeeId(),timestamp);
	}
	
	public static String getMeetingLastUpdateTimeStamp(){
		// Returns "0" when nothing is stored, the same value logout writes, so a reset and a fresh
		// install read alike.
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + "LastMeetingUpdateTimeStamp" + getUserAttendeeId(),"0");		
	}
	
	/***
	 * Email
	 */
	public static String getUserEmail(){
		return getUserEmail(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static String getUserEmail(String dbContext){
		String email = QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context,dbContext + k_USER_EMAIL,"");
		return email;
	}
	
	public static void setUserEmail(String email) {
		setUserEmail(email, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserEmail(String email, String dbContext) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context,dbContext + k_USER_EMAIL,email);
	}

	public static void setUserAllowEmail(int email) {
		setUserAllowEmail(email, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserAllowEmail(int email, String dbContext) {
		QMSharedPreferenceUtility.putIntSharedPreferences(Globals.context,dbContext + k_ALLOW_EMAIL,email);
	}
	
	public static void setUserAllowPhone(int phone) {
		setUserAllowPhone(phone, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserAllowPhone(int phone, String dbContext) {
		QMSharedPreferenceUtility.putIntSharedPreferences(Globals.context,dbContext + k_ALLOW_PHONE,phone);
	}	
	
	public static void setUserLimitedAccess(boolean access) {
		setUserLimitedAccess(access, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserLimitedAccess(boolean access, String dbContext) {
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context,dbContext + k_LIMITED_ACCESS,access);
	}	
	
	public static void setUserAllowMessage(int message) {
		setUserAllowMessage(message, DatabaseInfo.getCurrentContextName(null));
	}

	public static void setUserAllowMessage(int message, String dbContext) {
		QMSharedPreferenceUtility.putIntSharedPreferences(Globals.context,dbContext + k_ALLOW_MESSAGE,message);
	}	
	
	public static int getUserAllowEmail() {
		return getUserAllowEmail(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static int getUserAllowEmail(String dbContext) {
		// No default is passed here, so the result for a missing key is whatever the utility's int
		// getter returns by default.
		return QMSharedPreferenceUtility.getIntSharedPreferences(Globals.context,dbContext + k_ALLOW_EMAIL);
	}

	public static int getUserAllowPhone() {
	    return getUserAllowPhone(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static int getUserAllowPhone(String dbContext) {
		return QMSharedPreferenceUtility.getIntSharedPreferences(Globals.context, dbContext + k_ALLOW_PHONE);
	}	
	
	public static boolean getUserLimitedAccess() {
		return getUserLimitedAccess(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static boolean getUserLimitedAccess(String dbContext) {
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context,dbContext + k_LIMITED_ACCESS);
	}	
	
	public static int getUserAllowMessage() {
	    return getUserAllowMessage(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static int getUserAllowMessage(String dbContext) {
		return QMSharedPreferenceUtility.getIntSharedPreferences(Globals.context, dbContext + k_ALLOW_MESSAGE);
	}	
	
	/***
	 * Logged In
	 */
	
	public static boolean getUserLoggedIn() {
		// The login flag resolves the context with "Default" rather than null, like the timestamp,
		// schedule and disclaimer keys.
		return getUserLoggedIn(DatabaseInfo.getCurrentContextName("Default"));
	}
	
	public static boolean getUserLoggedIn(String eventShortName) {
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, eventShortName + k_LOGGED_IN,false);
	}

	public static void setUserLoggedIn(boolean isLogin) {
		setUserLoggedIn(isLogin, DatabaseInfo.getCurrentContextName("Default"));
	}
	
	public static void setUserLoggedIn(boolean isLogin, String eventShortName) {		
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context,eventShortName + k_LOGGED_IN,isLogin);
	}	
	
	public static boolean getUserHasChosenEvent() {
		// Unprefixed key, shared by every context.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, false);
	}
	
	public static void setUserHasChosenEvent(boolean hasChosenEvent) {
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, hasChosenEvent);
	}
			
	/***
	 * My Schedule download indicator
	 */
	
	public static boolean getUserShouldDownloadMySchedule() {
		// Starts true, so any schedule type other than readOnce or local always asks for a
		// download.
		boolean shouldDownloadMySchedule = true;
		
		if(MySchedule.MYSCHEDULE_TYPE.readOnce.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION)){
			// Only in readOnce mode is the stored per-context, per-attendee flag consulted; it
			// also defaults to true until set to false.
			shouldDownloadMySchedule = QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_MYSCHEDULE_DOWNLOAD_IND + getUserAttendeeId(),true);
		}
			
		else if(MySchedule.MYSCHEDULE_TYPE.local.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION))
			shouldDownloadMySchedule = false;
		
		return shouldDownloadMySchedule;
	}

	public static void setUserShouldDownloadMySchedule(
			boolean shouldDownloadMySchedule) {
		QMSharedPreferenceUtility.putBooleanSharedPreferences(
				Globals.context,DatabaseInfo.getCurrentContextName("Default") + k_MYSCHEDULE_DOWNLOAD_IND + getUserAttendeeId(),	shouldDownloadMySchedule);
	}
	
	public static boolean getUserHadSeenPhotoUploadDisclaimer(){
		// Keyed by context only, not by attendee, so the flag holds for every user of the context.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_PHOTO_UPLOAD_DISCLAIMER, false);
	}
	
	public static void setUserHadSeenPhotoUploadDisclaimer(boolean flag){
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_PHOTO_UPLOAD_DISCLAIMER, flag);
	}

	/***
	 * Email Setting
	 */
	
	public static int getUserEmailSetting(){
		String attendeeId = User.getUserAttendeeId();
		int setting = 0;
		// The Attendee record is loaded by the stored id; after logout that id is the empty
		// string.
		Attendee attendee = new Attendee(attendeeId);
		try {
			setting = attendee.getInt("allowEmail");
		} catch (NullPointerException e) {
			//getInt throws a NullPointerException for a null value
		}
		
		return setting;
	}
	
	public static int getUserMessageSetting(){
		// Same lookup as the email setting, reading allowMessage instead.
		String attendeeId = User.getUserAttendeeId();
		int setting = 0;
		Attendee attendee = new Attendee(attendeeId);
		try {
			setting = attendee.getInt("allowMessage");
		} catch (NullPointerException e) {
			//getInt throws a NullPointerException for a null value
		}
		
		return setting;
	}
	
	public static int getUserPhoneSetting(){
		// Same lookup as the email setting, reading allowPhone instead.
		String attendeeId = User.getUserAttendeeId();
		int setting = 0;
		Attendee attendee = new Attendee(attendeeId);
		try {
			setting = attendee.getInt("allowPhone");
		} catch (NullPointerException e) {
			//getInt throws a NullPointerException for a null value
		}
		
		return setting;
	}
	
	public static void setUserEmailSetting(int _setting){
		String attendeeId = User.getUserAttendeeId();
		
		Attendee attendee = new Attendee(attendeeId);
		// The int is stored on the record as its decimal string, e.g. 1 becomes "1".
		attendee.setValue("allowEmail", Integer.toString(_setting));
		try {
			attendee.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setUserMessageSetting(int _setting){
		String attendeeId = User.getUserAttendeeId();
		
		Attendee attendee = new Attendee(attendeeId);
		// Same load, set and save steps as the email setting, for allowMessage.
		attendee.setValue("allowMessage", Integer.toString(_setting));
		try {
			attendee.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setUserPhoneSetting(int _setting){
		String attendeeId = User.getUserAttendeeId();
		
		Attendee attendee = new Attendee(attendeeId);
		// Same load, set and save steps as the email setting, for allowPhone.
		attendee.setValue("allowPhone", Integer.toString(_setting));
		try {
			attendee.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call loads and saves the Attendee record on its own, so this does three separate saves,
	 * and one failing does not stop the others.
	 */
	public static void setUserSettings(int allowEmail, int allowMessage, int allowPhone){
		setUserMessageSetting(allowMessage);
		setUserEmailSetting(allowEmail);
		setUserPhoneSetting(allowPhone);
	}
}
