package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.SettingsActivity2;
import com.dralatix.conference.SplashActivity;
import com.dralatix.conference.databaseInfo.DownloadDatabaseActivity;
import com.dralatix.conference.event.myschedule.MyScheduleActivity;
import com.dralatix.conference.message.MessageCenterActivity;
import com.dralatix.conference.message.MessageConversationsActivity;
import com.dralatix.conference.message.MessagesActivity;
import com.dralatix.push.MyGCM;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.database.NewDatabaseUpdateService;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

/**
 * The start from the launcher activity, as the host starts it, and the jobs of the home screen:
 * the icons and the login gate (job 1), the databases (job 2), the push registration (job 3) and
 * the message polling (job 4), against the conference server stand-in on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	/**
	 * Event E01's title is only in the server's data, so a null title means the database in use
	 * has not taken that data yet.
	 */
	private static final String FIRST_EVENT_TITLE = "Registration and Coffee";

	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		QMGlobalsXMLParser.start(app);
		// a new process: its first start shows the splash and starts the message polling
		ParentActivity.firstStart = true;
		ParentActivity.mMessageUpdater = null;
		freshInstall();
	}

	@After
	public void tearDown() {
		HomeScreen.stopServer();
	}

	// job 1: the start

	@Test
	public void startShowsTheSplashThenTheComponentIconsAndRotatesTheBanner() throws Exception {
		// Sort orders 1 and 2 fix the order in which the banner shows the ads.
		saveHomeBannerAd("ad1", 1);
		saveHomeBannerAd("ad2", 2);

		ApplicationStart home = Robolectric.buildActivity(ApplicationStart.class).setup().get();

		// the first start shows the splash, which ends itself after SPLASH_DURATION
		Intent splashIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		ShadowLooper.idleMainLooper(Globals.SETTINGS.SPLASH_DURATION, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		// RESULT_OK is what lets the home screen go on after the splash.
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());

		ArrayList<String> componentTitles = new ArrayList<String>();
		for (QMComponent component : Globals.components) {
			componentTitles.add(component.title);
		}
		assertEquals(componentTitles, iconTitles(home));
		// The start also starts the database update service.
		assertEquals(NewDatabaseUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// the banner shows the ads in turn, the first one for its 5 s: a tap then opens the second one's link
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Cleared so that the next started activity can only be the one the banner tap opens.
		shadowOf(app).clearNextStartedActivities();
		home.mBannerAdImageView.performClick();
		assertEquals("http://localhost/ad2", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void theIconsArePagedByTheGrid() {
		// 2 columns by 1 row gives 2 icons per page.
		Globals.SETTINGS.HOME_NUMBER_OF_COLUMNS = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_COLUMNS = 2;
		Globals.SETTINGS.HOME_NUMBER_OF_ROWS = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_ROWS = 1;

		ApplicationStart home = launchHome();

		// Pages are rounded up: for example, 7 components give (7 + 1) / 2 = 4 pages.
		assertEquals((Globals.components.size() + 1) / 2, home.mAdapter.getCount());
		assertEquals(View.VISIBLE, home.mIndicator.getVisibility());
		// Page 1 holds icons 2 and 3, in one row.
		ViewGroup secondPage = (ViewGroup) home.mAdapter.instantiateItem(new FrameLayout(home), 1);
		ViewGroup row = (ViewGroup) secondPage.getChildAt(0);
		assertEquals(1, secondPage.getChildCount());
		assertSame(home.mainIconViews.get(2), row.getChildAt(0));
		assertSame(home.mainIconViews.get(3), row.getChildAt(1));
	}

	@Test
	public void aComponentThatRequiresLoginOpensOnlyAfterTheLogin() {
		ApplicationStart home = launchHome();
		int messages = Globals.components.indexOf(Globals.getComponentWithClass(MessageCenterActivity.class));
		shadowOf(app).clearNextStartedActivities();

		home.mainIconViews.get(messages).performClick();
		// Without a login, the tap opens something else, not the component.
		assertNotEquals(MessageCenterActivity.class.getName(), startedClass());

		// the login screen logs the user in and hands back the extras it was given
		User.setUserLoggedIn(true);
		// The login screen hands the component index back under this key.
		Intent loggedIn = new Intent().putExtra("com.dralatix.applicationstart.componentIndex", messages);
		home.onActivityResult(10914, Activity.RESULT_OK, loggedIn);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageCenterActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(messages, opened.getIntExtra("component_index", -1));

		// after a login the login screen opens the settings itself: the home does not open them again
		int settings = Globals.components.indexOf(Globals.getComponentWithClass(SettingsActivity2.class));
		// Whatever the home screen does for the settings index, it starts no activity.
		home.onActivityResult(10914, Activity.RESULT_OK, new Intent().putExtra("com.dralatix.applicationstart.componentIndex", settings));
		assertNull(startedClass());
	}

	// job 2: the databases

	@Test
	public void theFirstStartCopiesTheBundledDatabasesAlsoWhenMyScheduleUsesThemFirst() {
		// without the banner, nothing on the home screen reads the conference database
		Globals.SETTINGS.BANNER_AD_ENABLED = false;
		User.setUserAttendeeId("A01");
		User.setUserLoggedIn(true);
		ApplicationStart home = launchHome();
		shadowOf(app).clearNextStartedActivities();

		// My Schedule reads UserInfoDB with ConferenceDB attached
		home.mainIconViews.get(Globals.components.indexOf(Globals.getComponentWithClass(MyScheduleActivity.class))).performClick();
		// The activity is built from the started intent so that its start opens the databases.
		Robolectric.buildActivity(MyScheduleActivity.class, shadowOf(app).getNextStartedActivity()).setup();

		// Both databases must exist after this, although only My Schedule has read them.
		assertTrue(Database.isDatabaseAvailable(Database.CONFERENCE_DB_NAME, "Default"));
		assertTrue(new File(Database.getDbPath(Database.USER_DB_NAME, "Default")).exists());
	}

	@Test
	public void theUpdateServiceAppliesTheServersDelta() throws Exception {
		startServer();

		// Only created: the update is expected to run from creation on, with no start command.
		Robolectric.buildService(NewDatabaseUpdateService.class).create();

		assertEquals("Update completed", notificationTitle(awaitNotification(4)));
		assertEquals(FIRST_EVENT_TITLE, conferenceEventTitle("E01"));
		assertNotEquals(0, Database.getLastServerUpdate(app));
	}

	@Test
	public void aFullDownloadIsSwappedInAtTheNextStart() throws Exception {
		startServer();
		int threshold = Globals.SETTINGS.DB_UPDATE_THRESHOLD;
		// a delta larger than the threshold is fetched as the whole database
		Globals.SETTINGS.DB_UPDATE_THRESHOLD = 0;
		try {
			Robolectric.buildService(NewDatabaseUpdateService.class).create();
			assertEquals("Download completed", notificationTitle(awaitNotification(4)));
		} finally {
			// SETTINGS is static, so the threshold is put back even if the wait fails.
			Globals.SETTINGS.DB_UPDATE_THRESHOLD = threshold;
		}
		// The downloaded database is not used yet: the one in use still lacks E01.
		assertNull(conferenceEventTitle("E01"));

		// The next start swaps the downloaded file in.
		launchHome();

		assertEquals(FIRST_EVENT_TITLE, conferenceEventTitle("E01"));
		// The downloaded file, kept under the underscore-prefixed name, is gone once it has been
		// swapped in.
		assertFalse(new File(Database.getDbPath("_DefaultConferenceDB.db", "Default")).exists());
	}

	@Test
	@Config(shadows = DeviceDialogs.class)
	public void aDatabaseThatCannotBeOpenedOpensTheForcedDownload() throws Exception {
		startServer();
		// an event of the server whose database has never been downloaded
		DatabaseInfo.setCurrentContextName("Forum2027");

		// the banner reads the conference database
		launchHome();
		// The forced download opens by itself, without a tap.
		Intent forced = shadowOf(app).getNextStartedActivity();
		assertEquals(DownloadDatabaseActivity.class.getName(), forced.getComponent().getClassName());
		assertEquals("DownloadDatabaseDetails", forced.getStringExtra("detail_key"));

		DownloadDatabaseActivity download = Robolectric.buildActivity(DownloadDatabaseActivity.class, forced).setup().get();
		// It finishes once the download is done. With DeviceDialogs, its dialog is dismissed after
		// it has been shown, as on a device.
		HomeScreen.waitFor(download::isFinishing);
		assertEquals("Forum Opening", conferenceEventTitle("F01"));
		// E01 is in the other event's data, so this database holds only the new event.
		assertNull(conferenceEventTitle("E01"));
	}

	// job 3: push

	@Test
	public void thePushRegistrationReachesTheServerWithTheAttendee() throws Exception {
		startServer();
		User.setUserAttendeeId("A01");
		User.setUserLoggedIn(true);

		// the first start asks the C2DM service for the registration id, the next one (back home) sends it
		ActivityController<ApplicationStart> home = Robolectric.buildActivity(ApplicationStart.class, homeIntent()).setup();
		HomeScreen.registerPush();
		// The id has to exist before the restart, because the restart is the step that sends it.
		assertFalse(MyGCM.getRegistrationId(app).isEmpty());
		// This restart is the return home that sends the registration id.
		home.pause().stop().restart().resume();

		// The server keeps its state in server.db, which is read here directly.
		SQLiteDatabase server = serverState(SQLiteDatabase.OPEN_READONLY);
		String[] registrationId = { MyGCM.getRegistrationId(app) };
		Cursor registered = server.rawQuery("SELECT attendeeId FROM PushRegistrations WHERE registrationId = ?", registrationId);
		// The registration arrives from another thread. The loop polls up to 100 times at 100 ms,
		// about 10 s.
		for (int wait = 0; registered.getCount() == 0 && wait < 100; wait++) {
			registered.close();
			Thread.sleep(100);
			registered = server.rawQuery("SELECT attendeeId FROM PushRegistrations WHERE registrationId = ?", registrationId);
		}
		assertTrue(registered.moveToFirst());
		assertEquals("A01", registered.getString(0));
		registered.close();
		server.close();
	}

	// job 4: message polling

	@Test
	public void aMessageSentToTheUserShowsInTheHomeBadgeAndAsANotification() throws Exception {
		startServer();
		// the user is logged in (the server knows the token) and has been sent a message
		SQLiteDatabase server = serverState(SQLiteDatabase.OPEN_READWRITE);
		server.execSQL("INSERT INTO Tokens VALUES (?, ?, 0)", new Object[] { "token-A01", "A01" });
		server.execSQL("INSERT INTO Messages VALUES (?, ?, ?, ?, ?, 1797231600, (SELECT v FROM Vintage))",
				new Object[] { "MSG1", "A02", "A01", "Dinner", "See you at eight?" });
		server.close();
		User.setUserAuthenticationToken("token-A01");
		User.setUserAttendeeId("A01");
		User.setUserLoggedIn(true);

		// the home screen is made again when the user goes home (CLEAR_TOP): the new one polls
		Robolectric.buildActivity(ApplicationStart.class, homeIntent()).setup().destroy();
		ApplicationStart home = launchHome();
		// The badge starts at 0, before any poll.
		assertEquals("0", home.msgBadgeNumberTV.getText().toString());
		// the badge is the Messages icon's; Conversations has none
		assertSame(home.msgBadgeNumberTV, icon(home, MessageCenterActivity.class).findViewById(R.id.mainMsgBadgeNumber));
		assertNull(icon(home, MessageConversationsActivity.class).findViewById(R.id.mainMsgBadgeNumber));
		// the polling runs first 100 ms after the start
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Notification notification = awaitNotification(66);
		// the badge is set on the UI thread right after the notification
		HomeScreen.waitFor(() -> !home.msgBadgeNumberTV.getText().toString().equals("0"));

		assertEquals("1", home.msgBadgeNumberTV.getText().toString());
		// The title is checked word for word, including "1 new messages".
		assertEquals("You have 1 new messages", notificationTitle(notification));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MessagesActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("Inbox", opens.getStringExtra("folder"));
	}

	/**
	 * Activity dialogs as a device has them. Robolectric's showDialog calls onPrepareDialog before
	 * the dialog is created, which a device does first; and its main looper runs only when the test
	 * idles it, so a dismiss from a worker thread is handed to the main looper behind the show that
	 * was posted before it, which a device's main thread has already run.
	 */
	@Implements(Activity.class)
	public static class DeviceDialogs extends ShadowActivity {

		@RealObject
		private Activity activity;

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// @Direct calls the Activity's own showDialog and skips the shadow's, so creation and
			// preparation run in the device's order.
			return reflector(ActivityDialogs.class, activity).showDialog(id, args);
		}

		@Implementation
		protected void dismissDialog(final int id) {
			// The dismiss is posted even from the main thread, so it always queues behind a show
			// posted earlier.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					reflector(ActivityDialogs.class, activity).dismissDialog(id);
				}
			});
		}

		@ForType(Activity.class)
		interface ActivityDialogs {
			@Direct
			boolean showDialog(int id, Bundle args);

			@Direct
			void dismissDialog(int id);
		}
	}

	/**
	 * A fresh install: no database files and none open (Database keeps its connections in statics,
	 * which outlive a test).
	 */
	private static void freshInstall() throws Exception {
		// Both caches hold open connections, and both outlive the test.
		for (String cache : new String[] { "DATABASES", "ATTACHED_DATABASES" }) {
			Field field = Database.class.getDeclaredField(cache);
			field.setAccessible(true);
			Hashtable<?, ?> open = (Hashtable<?, ?>) field.get(null);
			for (Object db : open.values()) {
				// Only sqlcipher connections are closed; any other value is just dropped.
				if (db instanceof net.sqlcipher.database.SQLiteDatabase) {
					((net.sqlcipher.database.SQLiteDatabase) db).close();
				}
			}
			// With the cache empty, the next use opens the files anew.
			open.clear();
		}
		// The whole databases folder is removed, taken as the parent folder of a database path.
		delete(new File(Database.getDbPath(Database.NESTED_APP_DB_NAME, "")).getParentFile());
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		// Children go first, because File.delete fails on a directory that is not empty.
		file.delete();
	}

	private void startServer() throws Exception {
		HomeScreen.startServer(serverData.getRoot());
		// what comes next runs before any screen: the configuration as the start reads it
		QMGlobalsXMLParser.start(app);
	}

	private SQLiteDatabase serverState(int flags) {
		// The server's state lives in server.db under the folder it was started on.
		return SQLiteDatabase.openDatabase(new File(serverData.getRoot(), "server.db").getPath(), null, flags);
	}

	private Notification awaitNotification(int id) throws Exception {
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		HomeScreen.waitFor(() -> notifications.getNotification(id) != null);
		return notifications.getNotification(id);
	}

	private String notificationTitle(Notification notification) {
		// The notification uses a custom content view, so the view is built to read its title.
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		return ((TextView) shown.findViewById(R.id.notificationTitle)).getText().toString();
	}

	private static String conferenceEventTitle(String eventId) {
		Event event = new Event(eventId);
		// A missing event gives null, which the tests read as "this database lacks it".
		String title = event.exists() ? event.getString("title") : null;
		event.invalidate();
		return title;
	}

	private Intent homeIntent() {
		// The home screen is started as a return home, not from the launcher.
		return new Intent(app, ApplicationStart.class).putExtra(QMBundleKeys.MAIN_SCREEN_RETURN_HOME_IND, true);
	}

	private ApplicationStart launchHome() {
		return Robolectric.buildActivity(ApplicationStart.class, homeIntent()).setup().get();
	}

	private static View icon(ApplicationStart home, Class<?> componentClass) {
		return home.mainIconViews.get(Globals.components.indexOf(Globals.getComponentWithClass(componentClass)));
	}

	private String startedClass() {
		Intent started = shadowOf(app).getNextStartedActivity();
		// Null when nothing was started.
		return started == null ? null : started.getComponent().getClassName();
	}

	private static ArrayList<String> iconTitles(ApplicationStart home) {
		ArrayList<String> titles = new ArrayList<String>();
		for (ViewGroup icon : home.mainIconViews) {
			TextView title = (TextView) icon.findViewById(R.id.main_icon_name);
			// The Messages icon uses its own name view.
			if (title == null) {
				title = (TextView) icon.findViewById(R.id.mainMsgIconName);
			}
			titles.add(title.getText().toString());
		}
		return titles;
	}

	private static void saveHomeBannerAd(String id, int sortOrder) throws Exception {
		JSONObject row = new JSONObject().put("bannerAdId", id).put("title", id).put("link", "http://localhost/" + id)
				.put("smallImageUrl", "http://localhost/" + id + ".png").put("sortOrder", sortOrder);
		// The ads are saved locally in the BannerAds table, which the banner reads.
		new ActiveRecord(row, "BannerAds").save();
	}
}
