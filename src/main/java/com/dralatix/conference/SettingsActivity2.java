/*
 * Shows the signed-in attendee's settings: a greeting row, app version info, checkboxes for
 * sharing email and phone and for receiving messages, and a logout dialog. onCreate loads the
 * preferences XML, then setupActivity finds the preferences and attaches click listeners.
 * bindContents fills titles and checkbox states from the attendee record, or from User when the
 * record has no object id, and styleViews then recolours the texts already set. A checkbox click
 * copies all three flags into mAttendee and sends them to the server; success saves mAttendee and
 * copies the flags to User, while failure flips the clicked box back.
 */
package com.dralatix.conference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMPreferenceActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SettingsModule;

import java.util.ArrayList;

public class SettingsActivity2 extends QMPreferenceActivity {

	/**
	 * Id passed to showDialog and matched in onCreateDialog; the activity builds the dialog on its
	 * first show and reuses it afterwards.
	 */
	private static final int DIALOG_LOGOUT = 0x160;

	/**
	 * Four %s slots filled in order, e.g. attendee 42 with flags 1, 0, 1 gives
	 * "attendeeId=42&allowEmail=1&allowPhone=0&allowMessage=1".
	 */
	private static final String SETTINGS_URL_PARAMS = "attendeeId=%s&allowEmail=%s&allowPhone=%s&allowMessage=%s";

	private Preference.OnPreferenceChangeListener prefChangeListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			preference.setSummary(newValue.toString());
			listPref.setValue(newValue.toString());
			return false;
		}
	};

	private PreferenceCategory myInfoPrefCategory;
	private ListPreference listPref;

	private Preference settingsAppInfo;
	private Preference settingsPrefEditProfile;
	private Preference settingsVersionCode;
	private Preference settingsVersionName;

	private CheckBoxPreference mShowEmailPref;
	private CheckBoxPreference mShowPhonePref;
	private CheckBoxPreference mReceiveMessagePref;
	private CheckBoxPreference mPublishProfilePref;

	private PreferenceCategory mSettingsCategoryPref;

	private TextView mAppNameTextView;
	private TextView mAttendeeNameTextView;
	private TextView mWelcomeTextLine1TextView;
	private TextView mWelcomeTextLine2TextView;

	/**
	 * Record of the signed-in attendee whose int flags allowEmail, allowPhone and allowMessage (1
	 * = on) the checkboxes mirror and each save sends.
	 */
	private Attendee mAttendee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		setContentView(R.layout.settings_android_style);
		String attendeeId = User.getUserAttendeeId();
		mAttendee = new Attendee(attendeeId);

		setupActivity();
		// bindContents must run before styleViews: styleViews wraps the titles and summaries that
		// bindContents sets, and a later plain-text setTitle would drop the colours.
		bindContents();
		styleViews();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		settingsAppInfo = findPreference("prefsettings_info");
		settingsPrefEditProfile = findPreference("pref_editProfile");
		mShowPhonePref = (CheckBoxPreference) findPreference("checkbox_showPhone");
		mShowEmailPref = (CheckBoxPreference) findPreference("checkbox_showEmail");
		mReceiveMessagePref = (CheckBoxPreference) findPreference("checkbox_receiveMessages");
		mPublishProfilePref = (CheckBoxPreference) findPreference("checkbox_publishProfile");
		mSettingsCategoryPref = (PreferenceCategory) findPreference("pref_category");
		myInfoPrefCategory = (PreferenceCategory) findPreference("pref_category_info");

		// Each checkbox gets a listener of the same kind because every click resends all three
		// flags, not only the one that changed.
		mShowPhonePref.setOnPreferenceClickListener(getCheckBoxListener());
		mShowEmailPref.setOnPreferenceClickListener(getCheckBoxListener());

		mReceiveMessagePref.setOnPreferenceClickListener(getCheckBoxListener());
		mPublishProfilePref.setOnPreferenceClickListener(getCheckBoxListener());
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextStyle(mAttendeeNameTextView,
				QMDefaultStyleSheet.getDefaultTextSize() + 2.0F,
				QMDefaultStyleSheet.getQuaternaryColor(),
				1);
		TextUtility.setTextStyle(mWelcomeTextLine1TextView,
				QMDefaultStyleSheet.getDefaultTextSize() + 2.0F,
				QMDefaultStyleSheet.getQuaternaryColor(),
				1);
		TextUtility.setTextStyle(mWelcomeTextLine2TextView,
				QMDefaultStyleSheet.getDefaultTextSize() + 2.0F,
				QMDefaultStyleSheet.getQuaternaryColor(),
				1);

		setPrefefenceTitleTextColor(mSettingsCategoryPref, QMDefaultStyleSheet.getRowHeaderTextColor());
		setPrefefenceTitleTextColor(myInfoPrefCategory, QMDefaultStyleSheet.getRowHeaderTextColor());
		setPrefefenceTitleTextColor(mShowPhonePref, QMDefaultStyleSheet.getQuaternaryColor());
		setPrefefenceTitleTextColor(mShowEmailPref, QMDefaultStyleSheet.getQuaternaryColor());
		setPrefefenceTitleTextColor(mReceiveMessagePref, QMDefaultStyleSheet.getQuaternaryColor());
		setPrefefenceTitleTextColor(mPublishProfilePref, QMDefaultStyleSheet.getQuaternaryColor());
		setPrefefenceTitleTextColor(settingsAppInfo, QMDefaultStyleSheet.getQuaternaryColor());
		setPrefefenceSummaryTextColor(settingsAppInfo, QMDefaultStyleSheet.getQuaternaryColor());

		// SHOW THE ATTENDEE NAME IN THIS COLOR
		Spannable spanSettingsEditProfile = new SpannableString(settingsPrefEditProfile.getTitle());
		// bindContents set the title to "<welcomePrefix> <name>", so the first span covers the
		// prefix and the second covers the space and the name; a 7-character prefix gives spans
		// 0–7 and 7–end. The split point must not exceed the title length, or setSpan throws.
		String sWelcomePrefix = getString(R.string.welcomePrefix);
		spanSettingsEditProfile.setSpan(new ForegroundColorSpan(QMDefaultStyleSheet.getQuaternaryColor()),
				0,
				sWelcomePrefix.length(),
				0);
		spanSettingsEditProfile.setSpan(new ForegroundColorSpan(QMDefaultStyleSheet.getQuaternaryColor()),
				sWelcomePrefix.length(),
				settingsPrefEditProfile.getTitle().length(),
				0);
		settingsPrefEditProfile.setTitle(spanSettingsEditProfile);

		Spannable spanSettingsEditProfileSummary = new SpannableString(settingsPrefEditProfile.getSummary());
		// The summary is split the same way, at the length of welcomePostfix, so that length must
		// not exceed the length of "to <app name>".
		String sWelcomePostfix = getString(R.string.welcomePostfix);
		spanSettingsEditProfileSummary.setSpan(new ForegroundColorSpan(QMDefaultStyleSheet.getQuaternaryColor()),
				0,
				sWelcomePostfix.length(),
				0);
		spanSettingsEditProfileSummary.setSpan(new ForegroundColorSpan(QMDefaultStyleSheet.getQuaternaryColor()),
				sWelcomePostfix.length(),
				settingsPrefEditProfile.getSummary().length(),
				0);
		settingsPrefEditProfile.setSummary(spanSettingsEditProfileSummary);

	}

	@Override
	protected void bindContents() {
		TextUtility.setText(mAttendeeNameTextView, User.getUserName());
		TextUtility.setText(mAppNameTextView, Globals.APPLICATION.APP_SHORT_NAME);

		//Get Version Info
		String versionName = "0";
		int versionCode = 0;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		settingsAppInfo.setSummary("Version Name: " + versionName + "\n" + "Version Code: " + versionCode);

		settingsPrefEditProfile.setSummary("to " + DatabaseInfo.getCurrentDBAppName());
		settingsPrefEditProfile.setTitle(getString(R.string.welcomePrefix) + " " + mAttendee.getFullName());

		// An attendee with an object id supplies the flags; any stored value other than 1 leaves
		// the box unchecked.
		if(!TextUtils.isEmpty(mAttendee.getObjectId())) {
			mShowPhonePref.setChecked(mAttendee.getInt("allowPhone") == 1);
			mShowEmailPref.setChecked(mAttendee.getInt("allowEmail") == 1);
			mReceiveMessagePref.setChecked(mAttendee.getInt("allowMessage") == 1);
		}

		// With no object id, the greeting falls back to the user name and the flags come from the
		// values User keeps.
		if(TextUtils.isEmpty(mAttendee.getObjectId())) {
			settingsPrefEditProfile.setTitle(getString(R.string.welcomePrefix) + " " + User.getUserName());
			mShowPhonePref.setChecked(User.getUserAllowPhone() == 1);
			mShowEmailPref.setChecked(User.getUserAllowEmail() == 1);
			mReceiveMessagePref.setChecked(User.getUserAllowMessage() == 1);
		}

		// Remove check box preferences from list if disabled in config file
		if (!Globals.SETTINGS.SETTINGS_RECEIVE_MESSAGES) {
			mSettingsCategoryPref.removePreference(mReceiveMessagePref);
		}
		if (!Globals.SETTINGS.SETTINGS_SHOW_EMAIL) {
			mSettingsCategoryPref.removePreference(mShowEmailPref);
		}
		if (!Globals.SETTINGS.SETTINGS_SHOW_PHONE) {
			mSettingsCategoryPref.removePreference(mShowPhonePref);
		}
		// The publish profile option is never shown
		mSettingsCategoryPref.removePreference(mPublishProfilePref);
	}

	private Preference.OnPreferenceClickListener getCheckBoxListener() {
		return new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The checkbox has already toggled when this runs, so isChecked holds the new
				// state that gets sent. When offline, the toggle stays on screen with no save and
				// no revert.
				if(Globals.isOnline(SettingsActivity2.this)){
					loadingProgressBar.setVisibility(View.VISIBLE);
					// Disabling the clicked box blocks a second click until one of the
					// saveSettings callbacks enables it again.
					preference.setEnabled(false);
					setAttendeeFlagsFromCheckBoxes();

					String attendeeId = User.getUserAttendeeId();
					String settingsParam = String.format(SETTINGS_URL_PARAMS, attendeeId,
																mAttendee.getInt("allowEmail"),
																mAttendee.getInt("allowPhone"),
																mAttendee.getInt("allowMessage"));
					saveSettings(settingsParam, preference);
				} else{
					ActivityUtility.showShortToastMessage(SettingsActivity2.this, getResources().getString(R.string.missing_required_internet));
				}
				return true;
			}
		};
	}

	/**
	 * Writes each checkbox into mAttendee as 1 or 0. It runs before a save and again after a
	 * failed one, where the reverted box restores the earlier value.
	 */
	private void setAttendeeFlagsFromCheckBoxes() {
		mAttendee.setValue("allowMessage", mReceiveMessagePref.isChecked() ? 1 : 0);
		mAttendee.setValue("allowEmail", mShowEmailPref.isChecked() ? 1 : 0);
		mAttendee.setValue("allowPhone", mShowPhonePref.isChecked() ? 1 : 0);
	}

	/**
	 * SettingsModule takes the flags in the order email, phone, message, while
	 * User.setUserSettings in the success path takes email, message, phone.
	 */
	private void saveSettings(String params, final Preference pref) {
		WebServiceCallback cb = new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> objects, Bundle bundle) {
				try {
					// Errors from the local save or the User update are printed and swallowed, so
					// the UI reset below still happens.
					mAttendee.save();
					//Save to the user class
					User.setUserSettings(mAttendee.getInt("allowEmail"),
											mAttendee.getInt("allowMessage"),
											mAttendee.getInt("allowPhone"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// View changes go through runOnUiThread, so they run on the main thread whatever
				// thread delivers the callback.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						pref.setEnabled(true);
						loadingProgressBar.setVisibility(View.INVISIBLE);
					}
				});
			}

			@Override
			public void webServiceFail(String message, Bundle bundle) {
				// On failure the clicked checkbox is flipped back and mAttendee takes the restored
				// flags again.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// The cast holds because this callback is only created from the checkbox
						// click listener.
						CheckBoxPreference checkBox = (CheckBoxPreference) pref;
						checkBox.setChecked(!checkBox.isChecked());
						setAttendeeFlagsFromCheckBoxes();
						ActivityUtility.showShortToastMessage(SettingsActivity2.this, message);
						pref.setEnabled(true);
						loadingProgressBar.setVisibility(View.INVISIBLE);
					}
				});
			}
		};

		WebService ws = new JSONRPCWebService(cb);
		SettingsModule.saveSettings(ws, mAttendee.getInt("allowEmail"),
										mAttendee.getInt("allowPhone"),
										mAttendee.getInt("allowMessage"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case DIALOG_LOGOUT:
			// Confirming logs the user out and opens the ApplicationStart screen with
			// FLAG_ACTIVITY_CLEAR_TOP; Cancel only dismisses the dialog.
			dialog = new AlertDialog.Builder(this).setTitle("Logout").setMessage(R.string.settingsLogoutMessage)
                    .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
		                    User.logout(SettingsActivity2.this);
		                    Bundle bundle = new Bundle();
		                    launchDetailsActivity(bundle, "ApplicationStart", Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    }
                    }).create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public void onRightMiddleBarButtonClick(Context context, String buttonText) {
		// The button text is ignored: any press of this bar button opens the logout confirmation.
		showDialog(DIALOG_LOGOUT);
	}

	/**
	 * One span over the whole title recolours all of it; a later plain-text setTitle would drop
	 * the colour.
	 */
	private void setPrefefenceTitleTextColor(Preference qPreference, int color) {
		Spannable spanTitle = new SpannableString(qPreference.getTitle());
		spanTitle.setSpan(new ForegroundColorSpan(color),
				0,
				spanTitle.length(),
				0);
		qPreference.setTitle(spanTitle);
	}

	/**
	 * Summary version of the title helper; it only sees the version text because bindContents has
	 * already set it.
	 */
	private void setPrefefenceSummaryTextColor(Preference qPreference, int color) {
		Spannable spanSummary = new SpannableString(qPreference.getSummary());
		spanSummary.setSpan(new ForegroundColorSpan(color),
				0,
				spanSummary.length(),
				0);
		qPreference.setSummary(spanSummary);
	}
}
