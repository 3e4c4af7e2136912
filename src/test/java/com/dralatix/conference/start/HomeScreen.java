package com.dralatix.conference.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.dralatix.FIS.InfoShare2013.R;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.DatabaseUpdateModule;
import com.google.android.c2dm.RegistrationService;

import conferenceserver.ConferenceServer;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * For the tests of the home screen's jobs: the conference server stand-in on a loopback port with
 * the conference data and the app pointed at it, the home screen and its icons, the login, the
 * wait for what the web service's worker thread posts to the main looper, and a dialog's OK.
 */
public class HomeScreen {

	public static final String LAURA = "laura.fischer@alpinedata.example";
	public static final String THOMAS = "thomas.meier@lakeside.example";

	/**
	 * The server with its data in that folder; returns its base URL, which the app is pointed at.
	 */
	public static String startServer(File folder) throws Exception {
		String baseUrl = "http://localhost:" + ConferenceServer.start(0, folder, new File("src/test/resources/data/conference.sql"));
		// Set before the parser starts, and cleared in stopServer so that no later test sees this
		// URL.
		System.setProperty(QMGlobalsXMLParser.BASE_URL_PROPERTY, baseUrl);
		QMGlobalsXMLParser.start(RuntimeEnvironment.getApplication());
		// the first screen starts the app afresh
		Globals.context = null;
		return baseUrl;
	}

	public static void stopServer() {
		ConferenceServer.stop();
		System.clearProperty(QMGlobalsXMLParser.BASE_URL_PROPERTY);
		// As in startServer, so the next test's first screen starts the app again.
		Globals.context = null;
	}

	/**
	 * Back at the home screen (no splash).
	 */
	public static ApplicationStart launch() {
		Intent home = new Intent(RuntimeEnvironment.getApplication(), ApplicationStart.class)
				.putExtra(QMBundleKeys.MAIN_SCREEN_RETURN_HOME_IND, true);
		return Robolectric.buildActivity(ApplicationStart.class, home).setup().get();
	}

	/**
	 * Taps the icon of the component of that class; returns what it started.
	 */
	public static Intent tap(ApplicationStart home, Class<?> componentClass) {
		// Clearing first makes the returned intent the one this tap started, or null when the tap
		// starts nothing.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The icons follow the order of Globals.components. Where components share a class, use
		// the overload that takes a type.
		home.mainIconViews.get(Globals.components.indexOf(Globals.getComponentWithClass(componentClass))).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The conference data comes to the device with the start's database update.
	 */
	public static void updateDatabase() throws Exception {
		final CountDownLatch updated = new CountDownLatch(1);
		// Only completion matters here, so the other callbacks are left empty.
		DatabaseUpdateModule.startUpdate(new JSONRPCWebService(null), new DatabaseUpdateModule.DatabaseUpdateProgressInterface() {
			public void onDatabaseUpdateProgress(DatabaseUpdateModule.UPDATE_STATUS status, int progressPercentage) {
			}

			public void onDatabaseUpdateCompleted() {
				updated.countDown();
			}

			public void onDatabaseDownloadStart() {
			}

			public void onDatabaseDownloadCompleted(String dbFilePath, String dbCtxName) {
			}
		}, "0", "");
		// Without the completion callback the test fails after 60 seconds instead of running
		// without the conference data.
		assertTrue(updated.await(60, TimeUnit.SECONDS));
	}

	/**
	 * Logs Laura in on the login screen of that intent; returns the screen, finished.
	 */
	public static LoginActivity logIn(Intent loginIntent) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.loginUsername)).setText(LAURA);
		((EditText) login.findViewById(R.id.loginPassword)).setText("conference");
		// The click only starts the login. The answer arrives on the web service's thread, hence
		// the wait for the screen to finish.
		login.findViewById(R.id.loginLoginButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return login;
	}

	/**
	 * Runs the main looper until the condition holds: the web service calls back on its own
	 * thread, and the screens post their work to the main one.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Idling once before the first check lets work that is already posted count.
		ShadowLooper.idleMainLooper();
		// At most 400 rounds of 50 ms, about 20 seconds, idling the main looper after each sleep.
		for (int wait = 0; wait < 400 && !condition.call(); wait++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more, so a timeout fails with this message.
		assertTrue("timed out", condition.call());
	}

	/**
	 * Confirms the dialog shown last.
	 */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The device's C2DM service (its stand-in) answers the registration that the app asked for.
	 */
	public static void registerPush() {
		Intent register;
		do {
			// Skips other started services. When none is left, getNextStartedService gives null
			// and the getAction call throws.
			register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!RegistrationService.ACTION_REGISTER.equals(register.getAction()));
		// The service runs as the system would run it: create, then one start command with flags 0
		// and start id 1.
		Robolectric.buildService(RegistrationService.class, register).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Taps the icon of the component of that type (for components that share a class).
	 */
	public static Intent tap(ApplicationStart home, String componentType) {
		// Clearing first makes the returned intent one that this tap started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		for (int i = 0; i < Globals.components.size(); i++) {
			// Every icon of that type is clicked, so several components of one type start several
			// activities.
			if (Globals.components.get(i).type.equals(componentType)) {
				home.mainIconViews.get(i).performClick();
			}
		}
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
