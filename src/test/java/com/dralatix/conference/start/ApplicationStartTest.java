package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.SplashActivity;
import com.dralatix.conference.message.MessageCenterActivity;
import com.dralatix.push.MyGCM;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.database.NewDatabaseUpdateService;
import com.dralatix.quickstart.model.User;

import conferenceserver.ConferenceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		QMGlobalsXMLParser.start(app);
		// a new process: its first start shows the splash
		ParentActivity.firstStart = true;
	}

	@After
	public void tearDown() throws Exception {
		// the databases outlive the test: take out the rows the tests put in
		Database conference = Database.getInstance(app, Database.CONFERENCE_DB_NAME);
		conference.delete("BannerAds", "bannerAdId", "ad1");
		conference.delete("BannerAds", "bannerAdId", "ad2");
		conference.delete("Events", "eventId", "downloaded");
		Globals.context = null;
	}

	@Test
	public void startShowsTheSplashThenTheComponentIconsAndRotatesTheBanner() throws Exception {
		saveHomeBannerAd("ad1", 1);
		saveHomeBannerAd("ad2", 2);

		ApplicationStart home = Robolectric.buildActivity(ApplicationStart.class).setup().get();

		// the first start shows the splash, which ends itself after SPLASH_DURATION
		Intent splashIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		ShadowLooper.idleMainLooper(Globals.SETTINGS.SPLASH_DURATION, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());

		ArrayList<String> componentTitles = new ArrayList<String>();
		for (QMComponent component : Globals.components) {
			componentTitles.add(component.title);
		}
		assertEquals(componentTitles, iconTitles(home));
		assertEquals(NewDatabaseUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// the banner shows the ads in turn, the first one for its 5 s: a tap then opens the second one's link
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		shadowOf(app).clearNextStartedActivities();
		home.mBannerAdImageView.performClick();
		assertEquals("http://localhost/ad2", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void theIconsArePagedByTheGrid() {
		Globals.SETTINGS.HOME_NUMBER_OF_COLUMNS = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_COLUMNS = 2;
		Globals.SETTINGS.HOME_NUMBER_OF_ROWS = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_ROWS = 1;

		ApplicationStart home = launchHome();

		assertEquals((Globals.components.size() + 1) / 2, home.mAdapter.getCount());
		assertEquals(View.VISIBLE, home.mIndicator.getVisibility());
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
		assertNotEquals(MessageCenterActivity.class.getName(), startedClass());

		// the login screen logs the user in and hands back the extras it was given
		User.setUserLoggedIn(true);
		Intent loggedIn = new Intent().putExtra("com.dralatix.applicationstart.componentIndex", messages);
		home.onActivityResult(10914, Activity.RESULT_OK, loggedIn);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageCenterActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(messages, opened.getIntExtra("component_index", -1));
	}

	@Test
	public void aDownloadedDatabaseIsSwappedInAtTheNextStart() throws Exception {
		String downloaded = Database.getDbPath("_DefaultConferenceDB.db", "Default");
		new File(downloaded).getParentFile().mkdirs();
		Files.copy(app.getAssets().open(Database.CONFERENCE_DB_NAME), new File(downloaded).toPath(), StandardCopyOption.REPLACE_EXISTING);
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(downloaded, null,
				android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO Events (eventId, title) VALUES ('downloaded', 'Downloaded')");
		db.close();
		Database.markReadyToSwap("Default", downloaded);

		launchHome();

		Cursor cursor = Database.getInstance(app, Database.CONFERENCE_DB_NAME).runQuery("SELECT title FROM Events WHERE eventId = 'downloaded'");
		assertTrue(cursor.moveToFirst());
		cursor.close();
		assertFalse(new File(downloaded).exists());
	}

	@Test
	public void thePushRegistrationReachesTheServerWithTheAttendee() throws Exception {
		File dataFolder = Files.createTempDirectory("conference-server").toFile();
		int port = ConferenceServer.start(0, dataFolder, new File("src/test/resources/data/conference.sql"));
		try {
			System.setProperty(QMGlobalsXMLParser.BASE_URL_PROPERTY, "http://localhost:" + port);
			QMGlobalsXMLParser.start(app);
			User.setUserAttendeeId("A01");
			User.setUserLoggedIn(true);

			// the first start gets the registration id, the next one (back home) sends it
			ActivityController<ApplicationStart> home = Robolectric.buildActivity(ApplicationStart.class, homeIntent()).setup();
			ShadowLooper.idleMainLooper();
			home.pause().stop().restart().resume();

			android.database.sqlite.SQLiteDatabase server = android.database.sqlite.SQLiteDatabase.openDatabase(
					new File(dataFolder, "server.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
			String[] registrationId = { MyGCM.getRegistrationId(app) };
			Cursor registered = server.rawQuery("SELECT attendeeId FROM PushRegistrations WHERE registrationId = ?", registrationId);
			for (int wait = 0; registered.getCount() == 0 && wait < 100; wait++) {
				registered.close();
				Thread.sleep(100);
				registered = server.rawQuery("SELECT attendeeId FROM PushRegistrations WHERE registrationId = ?", registrationId);
			}
			assertTrue(registered.moveToFirst());
			assertEquals("A01", registered.getString(0));
			registered.close();
			server.close();
		} finally {
			ConferenceServer.stop();
			System.clearProperty(QMGlobalsXMLParser.BASE_URL_PROPERTY);
		}
	}

	private Intent homeIntent() {
		return new Intent(app, ApplicationStart.class).putExtra(QMBundleKeys.MAIN_SCREEN_RETURN_HOME_IND, true);
	}

	private ApplicationStart launchHome() {
		return Robolectric.buildActivity(ApplicationStart.class, homeIntent()).setup().get();
	}

	private String startedClass() {
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	private static ArrayList<String> iconTitles(ApplicationStart home) {
		ArrayList<String> titles = new ArrayList<String>();
		for (ViewGroup icon : home.mainIconViews) {
			TextView title = (TextView) icon.findViewById(R.id.main_icon_name);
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
		new ActiveRecord(row, "BannerAds").save();
	}
}
