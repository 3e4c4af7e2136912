/*
 * Goes through the login and forgotten-password flows, starting from a home-screen component that
 * needs a login. setUp taps that component and keeps the login intent it started for a result. The
 * tests build the login screen from that intent, and the first test finally returns the login's
 * result to the home screen, which then opens the component. The dialog helpers return Callables
 * that HomeScreen.waitFor polls, because server replies arrive asynchronously, and enter idles the
 * main looper after each click so that immediate dialogs are already showing.
 */
package com.dralatix.conference.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.SettingsActivity2;
import com.dralatix.conference.message.MessageCenterActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.User;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The login screen and the forgotten password screen, from the home screen's login gate, against
 * the conference server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * An address the server knows, so a password mail to it gets queued.
	 */
	private static final String SARA = "sara.lindqvist@unibas.test";

	@Rule
	public ConferenceSession session = new ConferenceSession();

	/**
	 * Set in setUp; each test builds its login screen from this intent, and the first test also
	 * returns the result with it.
	 */
	private Intent loginIntent;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// a component that requires a login opens the login screen first
		HomeScreen.tap(session.home, MessageCenterActivity.class);
		// The home screen starts the login for a result, so the result can later be delivered back
		// with receiveResult.
		loginIntent = shadowOf(session.home).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
	}

	@Test
	public void theLoginLogsTheUserInOpensTheSettingsThenTheComponent() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

		// an empty field is refused before anything is sent
		enter(login, HomeScreen.LAURA, "");
		// The empty-field check shows its dialog at once, so message is read without waiting.
		assertEquals("Please fill in all required fields.", message());

		enter(login, HomeScreen.LAURA, "not her password");
		// A wrong password goes to the server, so the failure dialog is polled by its title, and
		// the user stays logged out.
		HomeScreen.waitFor(dialogTitled("Login Failed"));
		assertFalse(User.getUserLoggedIn());

		enter(login, HomeScreen.LAURA, "conference");
		// Success finishes the login screen; by then the attendee id and a non-empty token are
		// stored and the result is OK.
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertTrue(User.getUserLoggedIn());
		assertEquals("A01", User.getUserAttendeeId());
		assertFalse(User.getUserAuthenticationToken().isEmpty());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The login also starts the settings screen through the application.
		Intent settingsIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingsActivity2.class.getName(), settingsIntent.getComponent().getClassName());
		// before the start's database update brings the attendee, the settings welcome the user of the login
		Database.getInstance(app, Database.CONFERENCE_DB_NAME).delete("Attendees", "attendeeId", "A01");
		// With the attendee row deleted, the welcome title still carries the name from the login.
		SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class, settingsIntent).setup().get();
		assertEquals("Welcome Laura Fischer", settings.findPreference("pref_editProfile").getTitle().toString());

		// Passing the login's result intent back to the home screen lets it go on to the component
		// first tapped.
		shadowOf(session.home).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertEquals(MessageCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aForgottenPasswordIsSentToAKnownAddressOnly() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		// The forgotten-password screen is started through the application and built from that
		// intent.
		login.findViewById(R.id.loginForgetPasswordButton).performClick();
		Intent forgotten = shadowOf(app).getNextStartedActivity();
		ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class, forgotten).setup().get();
		EditText email = (EditText) screen.findViewById(R.id.forgetPasswordUsername);

		email.setText("nobody@nowhere.test");
		screen.findViewById(R.id.forgetPasswordSendButton).performClick();
		// An unknown address gets the server's refusal dialog.
		HomeScreen.waitFor(dialogSaying("Invalid email address, please try again"));

		email.setText(SARA);
		screen.findViewById(R.id.forgetPasswordSendButton).performClick();
		HomeScreen.waitFor(dialogSaying("Your password has been sent to the email provided."));
		android.database.sqlite.SQLiteDatabase server = android.database.sqlite.SQLiteDatabase.openDatabase(
				new File(session.serverData.getRoot(), "server.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		// The server's Outbox must hold exactly one row for the known address, the queued password
		// mail.
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(server, "Outbox", "toEmail = ?", new String[] { SARA }));
		server.close();
	}

	/**
	 * Fills both fields and clicks login; idling the main looper runs any posted work, so a dialog
	 * shown at once is already up when this returns.
	 */
	private static void enter(LoginActivity login, String userName, String password) {
		((EditText) login.findViewById(R.id.loginUsername)).setText(userName);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginLoginButton).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns the latest dialog's message only while that dialog is showing, and null otherwise,
	 * so a dismissed dialog never matches.
	 */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	/**
	 * A polling condition that compares the text with the showing dialog's message; a null message
	 * gives false.
	 */
	private static Callable<Boolean> dialogSaying(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(message());
			}
		};
	}

	/**
	 * Like dialogSaying, but matches the title of the showing dialog.
	 */
	private static Callable<Boolean> dialogTitled(final String title) {
		return new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString());
			}
		};
	}
}
