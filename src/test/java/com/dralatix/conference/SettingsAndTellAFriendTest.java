/*
 * Drives the app's screens through Robolectric. A session rule supplies the home screen and the
 * folder of the server's data. The first test walks through a login, a saved choice, a save that
 * fails, reopening the screen and logout; the second checks the email chooser that tell a friend
 * starts. Saves run on worker threads, so the test polls with HomeScreen.waitFor instead of only
 * idling the looper.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;

import conferenceserver.ConferenceServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen and tell a friend, from the home screen, against the conference server
 * stand-in, with the conference data on the device (the start's database update).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndTellAFriendTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own session.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theSettingsAreSavedOnTheServerAndKeptAndLogoutGoesHome() throws Exception {
		// the settings require a login: the login screen opens them
		HomeScreen.tap(session.home, SettingsActivity2.class);
		// The login screen was started for a result. logIn completes it, and the app then starts
		// settings, which is taken next from the application's queue of started activities.
		HomeScreen.logIn(shadowOf(session.home).getNextStartedActivityForResult().intent);
		Intent settingsIntent = shadowOf(app).getNextStartedActivity();
		// Kept so that the same screen can be opened again later with this intent.
		SettingsActivity2 settings = open(settingsIntent);

		assertEquals("Welcome Laura Fischer", settings.findPreference("pref_editProfile").getTitle().toString());
		assertEquals("to InfoShare", settings.findPreference("pref_editProfile").getSummary().toString());
		assertEquals("Version Name: 1.0\nVersion Code: 1", settings.findPreference("prefsettings_info").getSummary().toString());
		final CheckBoxPreference showPhone = (CheckBoxPreference) settings.findPreference("checkbox_showPhone");
		// All three choices start checked for this attendee, and the profile choice is not on this
		// screen.
		assertTrue(showPhone.isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("checkbox_showEmail")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("checkbox_receiveMessages")).isChecked());
		assertEquals(null, settings.findPreference("checkbox_publishProfile"));

		click(settings, showPhone);
		// The box is disabled while the save runs and enabled again once the callback is back;
		// waitFor polls for that.
		assertFalse(showPhone.isEnabled());
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return showPhone.isEnabled();
			}
		});
		// Read straight from the server's database file to prove that the change reached the
		// server: phone is now 0, email and message are still 1.
		android.database.sqlite.SQLiteDatabase server = android.database.sqlite.SQLiteDatabase.openDatabase(
				new File(session.serverData.getRoot(), "ConferenceDB.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(server, "Attendees", "attendeeId = 'A01' AND allowPhone = 0 AND allowEmail = 1 AND allowMessage = 1"));
		server.close();
		assertEquals(0, new Attendee("A01").getInt("allowPhone"));

		// a save that fails leaves the choice as it was
		ConferenceServer.stop();
		final CheckBoxPreference showEmail = (CheckBoxPreference) settings.findPreference("checkbox_showEmail");
		click(settings, showEmail);
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return showEmail.isEnabled();
			}
		});
		// After the failure the box shows its earlier state again.
		assertTrue(showEmail.isChecked());

		// kept: the screen opened again shows the saved choice
		settings = open(settingsIntent);
		assertFalse(((CheckBoxPreference) settings.findPreference("checkbox_showPhone")).isChecked());

		settings.findViewById(R.id.rightMiddleBarButton).performClick();
		// Logout asks first, and confirm accepts.
		HomeScreen.confirm();
		assertFalse(User.getUserLoggedIn());
		assertEquals("", User.getUserAuthenticationToken());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ApplicationStart.class.getName(), started.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP must be set, so that the start screen replaces the screens above
		// it.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void tellAFriendOpensTheEmailChooserFromTheLiterals() {
		Intent tellAFriend = HomeScreen.tap(session.home, TellAFriendActivity.class);
		TellAFriendActivity screen = Robolectric.buildActivity(TellAFriendActivity.class, tellAFriend).setup().get();

		// The screen starts the chooser and finishes at once.
		assertTrue(screen.isFinishing());
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("InfoShare Winter Summit 2026", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I am at the InfoShare Winter Summit in Davos, 14-18 December 2026. Join me!", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static SettingsActivity2 open(Intent settingsIntent) {
		SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class, settingsIntent).setup().get();
		// Runs the main looper's pending tasks, so the screen's posted setup is done before the
		// test asserts anything.
		ShadowLooper.idleMainLooper();
		return settings;
	}

	/**
	 * A tap on the preference's row of the list.
	 */
	private static void click(SettingsActivity2 settings, Preference preference) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compared by identity, since the adapter's items are the Preference objects
			// themselves; the row is clicked with no view, and with its position as both position
			// and id.
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
	}
}
