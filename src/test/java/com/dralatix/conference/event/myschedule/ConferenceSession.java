package com.dralatix.conference.event.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.DatabaseUpdateModule;
import com.dralatix.webservice.module.LoginModule;

import conferenceserver.ConferenceServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the server stand-in with the conference data, that data on the device (through
 * the database update), a signed-in attendee, and screens opened the way the app opens them.
 */
public class ConferenceSession {

	public final Application app = RuntimeEnvironment.getApplication();

	public ConferenceSession(File serverData) throws Exception {
		int port = ConferenceServer.start(0, serverData, new File("src/test/resources/data/conference.sql"));
		System.setProperty(QMGlobalsXMLParser.BASE_URL_PROPERTY, "http://localhost:" + port);
		QMGlobalsXMLParser.start(app);
		// the user database outlives a test
		for (String table : new String[] { "MySchedules", "Meetings", "AttendeeMeetingLinks" }) {
			Database.clearTable(table, "UserInfoDB.db");
		}
		final CountDownLatch updated = new CountDownLatch(1);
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
		assertTrue(updated.await(60, TimeUnit.SECONDS));
	}

	public void close() {
		ConferenceServer.stop();
		System.clearProperty(QMGlobalsXMLParser.BASE_URL_PROPERTY);
		Globals.context = null;
	}

	/**
	 * Logs the attendee in as LoginActivity does.
	 */
	public void signIn(String email) throws Exception {
		final ArrayList<ActiveRecord> users = new ArrayList<ActiveRecord>();
		final CountDownLatch done = new CountDownLatch(1);
		LoginModule.login(new JSONRPCWebService(new WebServiceCallback() {
			public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
				users.addAll(list);
				done.countDown();
			}

			public void webServiceFail(String message, Bundle bundle) {
				done.countDown();
			}
		}), email, "conference", true);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		User.setUser((Attendee) users.get(0));
		User.setUserLoggedIn(true);
	}

	/**
	 * Taps the home icon of the component that the class shows, and opens what it starts.
	 */
	public <T extends Activity> T openFromHome(Class<T> screen) {
		ApplicationStart home = Robolectric.buildActivity(ApplicationStart.class,
				new Intent(app, ApplicationStart.class).putExtra(QMBundleKeys.MAIN_SCREEN_RETURN_HOME_IND, true)).setup().get();
		shadowOf(app).clearNextStartedActivities();
		findText(home.getWindow().getDecorView(), Globals.getComponentWithClass(screen).title).performClick();
		return next(home, screen);
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Opens the screen that the activity started last.
	 */
	public <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/**
	 * Runs the main looper until the condition holds: the web service calls back on its own
	 * thread, and the screens post their work to the main one.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		ShadowLooper.idleMainLooper();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	public static ListView pageList(MyScheduleAndMeetingPagerActivity pager, int page) {
		return (ListView) pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
				.findViewById(R.id.listView);
	}

	/**
	 * The text each row of the list shows: a header's title, else a row's title.
	 */
	public static List<String> shownRows(ListView list) {
		ArrayList<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (int id : new int[] { R.id.headerTextView, R.id.eventRowTitle, R.id.rowTextHeader, R.id.rowTextCenter }) {
				TextView text = (TextView) row.findViewById(id);
				if (text != null && text.getVisibility() == View.VISIBLE && (text == row || ((View) text.getParent()).getVisibility() == View.VISIBLE)) {
					rows.add(text.getText().toString());
					break;
				}
			}
		}
		return rows;
	}

	/**
	 * Waits for what one request calls back with.
	 */
	public static class Result implements WebServiceCallback {
		private final CountDownLatch mDone = new CountDownLatch(1);
		public String failure;

		public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
			mDone.countDown();
		}

		public void webServiceFail(String message, Bundle bundle) {
			failure = message;
			mDone.countDown();
		}

		public void await() throws InterruptedException {
			assertTrue(mDone.await(20, TimeUnit.SECONDS));
			assertEquals(null, failure);
		}
	}
}
