package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/**
 * Test rule: the server stand-in with the conference data in a folder of its own, the app
 * started against it (the home screen) and that data on the device (through the start's database
 * update), the server stopped after the test; also a signed-in attendee and screens opened the
 * way the app opens them.
 */
public class ConferenceSession extends ExternalResource {

	/**
	 * Created in before() and deleted in after(), so each test's server works on its own copy of
	 * the data and leaves nothing for the next test.
	 */
	public final TemporaryFolder serverData = new TemporaryFolder();
	public ApplicationStart home;
	private final String mSignedIn;

	public ConferenceSession() {
		this(null);
	}

	/**
	 * The same, with that attendee signed in.
	 */
	public ConferenceSession(String signedIn) {
		mSignedIn = signedIn;
	}

	@Override
	protected void before() throws Throwable {
		serverData.create();
		// The server and its base URL come first, because the home screen launched next and the
		// database update both talk to it.
		HomeScreen.startServer(serverData.getRoot());
		home = HomeScreen.launch();
		// the user database outlives a test
		for (String table : new String[] { "MySchedules", "Meetings", "AttendeeMeetingLinks", "MyFavourites", "MyNotes", "MyScannedObjects",
				"CompletedSurveys", "CompletedPolls" }) {
			Database.clearTable(table, Database.USER_DB_NAME);
		}
		// This runs after the clearing, so the update fills an empty user state. Signing in comes
		// last, once the server answers and the data is on the device.
		HomeScreen.updateDatabase();
		if (mSignedIn != null) {
			signIn(mSignedIn);
		}
	}

	@Override
	protected void after() {
		// The server stops before its folder is deleted, which reverses the order in before().
		HomeScreen.stopServer();
		serverData.delete();
	}

	/**
	 * Logs the attendee in as LoginActivity does.
	 */
	public void signIn(String email) throws Exception {
		Result login = new Result();
		// This is the same password that HomeScreen.logIn types on the login screen.
		LoginModule.login(new JSONRPCWebService(login), email, "conference", true);
		// await() fails the test after 20 seconds without an answer. A failed login leaves list
		// null, so this line throws rather than signing in nobody.
		User.setUser((Attendee) login.await().list.get(0));
		User.setUserLoggedIn(true);
	}

	/**
	 * Taps the home icon of the component that the class shows, and opens what it starts.
	 */
	public static <T extends Activity> T openFromHome(Class<T> screen) {
		// This launches a new home screen instead of using a rule's home field, so it also works
		// from static code.
		return open(HomeScreen.tap(HomeScreen.launch(), screen), screen);
	}

	/**
	 * Opens the screen that the activity started last.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		return open(shadowOf(from).getNextStartedActivity(), screen);
	}

	public static <T extends Activity> T open(Intent started, Class<T> screen) {
		// Fails with both class names when the tap started another screen. A null intent, meaning
		// nothing was started, throws here instead.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	public static ListView pageList(FragmentActivity pager, int page) {
		// This is the tag FragmentPagerAdapter gives each page's fragment, e.g. page 2 is
		// "android:switcher:" + the pager id + ":2". Only pages already created are found.
		return (ListView) pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
				.findViewById(R.id.listView);
	}

	/**
	 * What one request calls back with, on the web service's worker thread.
	 */
	public static class Result implements WebServiceCallback {
		/**
		 * The latch counts down once, so one Result serves exactly one request.
		 */
		private final CountDownLatch mDone = new CountDownLatch(1);
		public ArrayList<? extends ActiveRecord> list;
		public Bundle bundle;
		public String failure;

		public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
			this.list = list;
			this.bundle = bundle;
			mDone.countDown();
		}

		public void webServiceFail(String message, Bundle bundle) {
			// A null message is stored as empty, so a null failure means only that no failure
			// came.
			this.failure = message == null ? "" : message;
			this.bundle = bundle;
			mDone.countDown();
		}

		public Result await() throws InterruptedException {
			assertTrue(mDone.await(20, TimeUnit.SECONDS));
			return this;
		}

		/**
		 * Waits for the answer, which must not be a failure.
		 */
		public Result succeeded() throws InterruptedException {
			// Comparing with null puts a failure's message in the assertion output.
			assertEquals(null, await().failure);
			return this;
		}
	}
}
