/*
 * Loads the app's configuration under Robolectric with QMGlobalsXMLParser.start and checks the
 * static state it leaves in Globals: the context, database folder, server URLs, settings,
 * components, detail components and analytics names. A base URL system property set before the
 * load replaces the configured server, so the derived RPC, download and analytics URLs must all
 * carry it. tearDown clears that property and Globals.context, so a later test in the same JVM
 * starts without them.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingPagerActivity;
import com.dralatix.generic.GenericListActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.model.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QMGlobalsXMLParserTest {

	@After
	public void tearDown() {
		// Cleared after each test, because a system property outlives the test and would redirect
		// the next load.
		System.clearProperty(QMGlobalsXMLParser.BASE_URL_PROPERTY);
		Globals.context = null;
	}

	@Test
	public void applicationXmlFillsGlobals() {
		// Set before start, since the asserted URLs show the load reads it; a loopback port that
		// is never contacted is enough here.
		System.setProperty(QMGlobalsXMLParser.BASE_URL_PROPERTY, "http://localhost:9999");
		Application app = RuntimeEnvironment.getApplication();

		QMGlobalsXMLParser.start(app);

		assertSame(app, Globals.context);
		assertFalse(QMCommon.checkForNullQMComponentValue(app));
		// Expected path is the application's dataDir joined with "databases", so DB_LOCATION
		// follows the installed app's data folder.
		assertEquals(new File(app.getApplicationInfo().dataDir, "databases").getPath(), Globals.CUSTOM.DB_LOCATION);
		// the property replaces the file's server, and the server's paths follow it
		assertEquals("http://localhost:9999/InfoShare2013/v1", Globals.getRpcUrl());
		assertEquals("http://localhost:9999/downloadDB", Globals.CUSTOM.DB_DOWNLOAD_URL);
		assertEquals("http://localhost:9999/analytics", Globals.APPLICATION.ANALYTICS_URL);
		assertEquals(Message.MESSAGING_TYPE.inApp, Globals.SETTINGS.MESSAGING_TYPE_OPTION);
		assertEquals(2000, Globals.SETTINGS.SPLASH_DURATION);

		// The component is found by its activity class; the login flag, argument, two tabs and
		// sync header all come from the app's own configuration.
		QMComponent meetings = Globals.getComponentWithClass(MyScheduleAndMeetingPagerActivity.class);
		assertTrue(meetings.requireLogin);
		assertEquals("SCHEDULE_AND_MEETING", meetings.getArgument("TypeListing"));
		assertEquals(2, meetings.tabs.size());
		assertEquals("button_sync", meetings.headers.get(0).icon);
		// Index 1 is the second list item, which must open QMWebActivity by class name.
		QMListItem about = Globals.getComponentWithClass(GenericListActivity.class).listItems.get(1);
		assertEquals(QMWebActivity.class.getName(), about.className);
		assertEquals("title", about.headers.get(0).key);
		// Each detail component is stored under its own type, so every map key must equal that
		// entry's type field.
		for (Map.Entry<String, QMDetailComponent> entry : Globals.detailComponents.entrySet()) {
			assertEquals(entry.getKey(), entry.getValue().type);
		}
		assertEquals("MessagesListingView", Globals.analytics.get("MessageBox"));
	}
}
