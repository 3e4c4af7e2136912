/*
 * Runs the nested-mode event chooser end to end, with the event server started over a temporary
 * folder before each test and stopped after it. The test picks an event with choose, downloads it
 * from its details screen and logs into it through a second ApplicationStart. Every activity here
 * is built on its own, so each result is passed back to the screen that asked for it with
 * receiveResult. startAgain then relaunches home and runs the database update until its
 * notification shows, to check which event's data was loaded.
 */
package com.dralatix.conference.databaseInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.TellAFriendActivity;
import com.dralatix.conference.databaseInfo.details.DatabaseInfoDetailsActivity;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.database.NewDatabaseUpdateService;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.snap.ContentDownloadService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The event chooser of the nested mode, from the home screen, against the conference server
 * stand-in with its two events.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInfoActivityTest {

	/**
	 * JUnit creates a fresh folder for the server's data before each test and deletes it
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		HomeScreen.startServer(serverData.getRoot());
	}

	@After
	public void tearDown() {
		// These static settings are changed by the test, so they are put back to their defaults
		// here; otherwise they could carry over into later tests.
		Globals.SETTINGS.NESTED_IS_NESTED_APP = false;
		DatabaseInfo.setCurrentContextName(DatabaseInfo.DATABASEINFO_DEFAULT_CONTEXT_NAME);
		HomeScreen.stopServer();
	}

	@Test
	public void aChosenEventIsDownloadedLoggedIntoAndShownAtHome() throws Exception {
		ApplicationStart home = HomeScreen.launch();
		// the nested mode, each event with its own login
		Globals.SETTINGS.NESTED_IS_NESTED_APP = true;
		Globals.APPLICATION.LOGIN_TYPE_2 = NestedEvent.LOGIN_TYPE.event;

		final DatabaseInfoActivity chooser = choose(home, "Forum2027");

		// its details: download, then the event's login
		Intent detailsIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
		// The chooser started the details for a result, so the intent is taken from that record to
		// build the details screen.
		final DatabaseInfoDetailsActivity details = Robolectric.buildActivity(DatabaseInfoDetailsActivity.class, detailsIntent).setup().get();
		final Button button = (Button) details.findViewById(R.id.databaseInfoDetailsLogin);
		// The event is not on the device yet, so the button offers Download.
		assertEquals("Download", button.getText().toString());
		// Clearing the recorded services makes the next started service the one this click starts.
		shadowOf(app).clearStartedServices();
		button.performClick();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(ContentDownloadService.class.getName(), download.getComponent().getClassName());
		// Robolectric does not run started services, so the download service is created here and
		// its onStartCommand called with flags 0 and start id 1.
		Robolectric.buildService(ContentDownloadService.class, download).create().startCommand(0, 1);
		// The download finishes in the background; the test waits until the button text turns to
		// Login.
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Login".equals(button.getText().toString());
			}
		});
		button.performClick();
		// Passes the details screen's result to the chooser as RESULT_OK for the request the
		// details were started with.
		shadowOf(chooser).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(details).getResultIntent());

		// The chooser answers by starting ApplicationStart for a result, with the login-request
		// flag set.
		Intent eventStart = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertTrue(eventStart.getBooleanExtra(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, false));
		ApplicationStart eventHome = Robolectric.buildActivity(ApplicationStart.class, eventStart).setup().get();
		// The event's home screen starts the login for a result. Once that result is passed back,
		// the home screen finishes with RESULT_OK.
		Intent loginIntent = shadowOf(eventHome).getNextStartedActivityForResult().intent;
		LoginActivity login = HomeScreen.logIn(loginIntent);
		shadowOf(eventHome).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(eventHome).getResultCode());
		// Once the event start returns RESULT_OK, the chooser finishes and reports in its own
		// result that an event was chosen.
		shadowOf(chooser).receiveResult(eventStart, Activity.RESULT_OK, null);
		assertTrue(chooser.isFinishing());
		assertTrue(shadowOf(chooser).getResultIntent().getBooleanExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, false));
		// Login state is kept per event short name.
		assertTrue(User.getUserLoggedIn("Forum2027"));

		// back home, the components show the chosen event's data
		Robolectric.buildActivity(TellAFriendActivity.class, HomeScreen.tap(home, TellAFriendActivity.class)).setup();
		// The e-mail intent is nested under EXTRA_INTENT of the activity that TellAFriend started.
		Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("InfoShare Spring Forum 2027", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("friends@forum.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Meet me at the Spring Forum in Lausanne, 20-21 April 2027.", email.getStringExtra(Intent.EXTRA_TEXT));

		// the next start updates the chosen event's database from that event's own data
		startAgain();
		// After the relaunch, only the two events of Forum2027 are listed.
		assertEquals(Arrays.asList("Forum Opening", "Open Data Roundtable"), eventTitles());
		// the Winter Summit, chosen again, has only its own events
		choose(home, "Default");
		startAgain();
		List<String> summit = eventTitles();
		// Back on the Default event there are 14 events, and none of them is from the Forum.
		assertEquals(14, summit.size());
		assertFalse(summit.contains("Forum Opening"));
	}

	/**
	 * Taps the chooser on the home screen and there the row of that event.
	 */
	private static DatabaseInfoActivity choose(ApplicationStart home, String shortName) throws Exception {
		// Builds the chooser from the intent that tapping its home component started.
		final DatabaseInfoActivity chooser = Robolectric.buildActivity(DatabaseInfoActivity.class,
				HomeScreen.tap(home, DatabaseInfoActivity.class)).setup().get();
		final ListView events = (ListView) chooser.findViewById(R.id.listView);
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The rows load in the background; the test waits until the adapter has both
				// events.
				return events.getAdapter() != null && events.getAdapter().getCount() == 2;
			}
		});
		ListAdapter rows = events.getAdapter();
		// The row index is chosen by comparing row 0's shortName with the wanted one: a match
		// gives 0, anything else gives 1. For example, if row 0 is "Default" and "Forum2027" is
		// wanted, row 1 is clicked.
		int row = shortName.equals(((Cursor) rows.getItem(0)).getString(((Cursor) rows.getItem(0)).getColumnIndex("shortName"))) ? 0 : 1;
		// A null view is passed; performItemClick still calls the item click listener with the
		// position and the id.
		events.performItemClick(null, row, rows.getItemId(row));
		return chooser;
	}

	/**
	 * The home screen started again, with the database update that it starts run to its end.
	 */
	private void startAgain() throws Exception {
		// Clearing the recorded services makes getNextStartedService return the update that this
		// launch starts.
		shadowOf(app).clearStartedServices();
		HomeScreen.launch();
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(NewDatabaseUpdateService.class.getName(), update.getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notifications are cancelled so that the wait below can end only on one posted by
		// this update.
		notifications.cancelAll();
		Robolectric.buildService(NewDatabaseUpdateService.class, update).create();
		// Waits until a notification with id 4 is present, which the test takes as the end of the
		// update.
		HomeScreen.waitFor(() -> shadowOf(notifications).getNotification(4) != null);
	}

	/**
	 * The titles of the current event's active events.
	 */
	private static List<String> eventTitles() {
		List<String> titles = new ArrayList<String>();
		// Walks the cursor from its first row until it is past the last one, reading each row's
		// title through an Event built on the cursor.
		Cursor events = Event.getEventsList();
		for (events.moveToFirst(); !events.isAfterLast(); events.moveToNext()) {
			titles.add(new Event(events).getString("title"));
		}
		events.close();
		return titles;
	}
}
