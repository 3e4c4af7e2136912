/*
 * Sends requests through LoginModule, SessionAttendanceModule, MySchedulesModule and
 * ContactExchangeModule with JSONRPCWebService to a local server that HomeScreen.startServer runs
 * on a fresh temporary folder per test, after the app's configuration is loaded. Each request gets
 * its own Result, and the test reads failure, list or bundle from it after await. Tests share
 * static state through User's stored token, Globals' base URL and the "webServiceCache" shared
 * preference. The offline test points Globals at an unused address and then back, so the cache
 * service can deliver the kept write.
 */
package com.dralatix.webservice;

import static com.dralatix.conference.start.HomeScreen.LAURA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dralatix.conference.start.ConferenceSession.Result;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.module.ContactExchangeModule;
import com.dralatix.webservice.module.LoginModule;
import com.dralatix.webservice.module.MySchedulesModule;
import com.dralatix.webservice.module.SessionAttendanceModule;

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
 * The web service layer through the real modules and JSONRPCWebService, against the conference
 * server stand-in on a loopback port with the conference data.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONRPCWebServiceTest {

	/**
	 * Gives each test an empty directory for the server's data, removed afterwards, so no test
	 * sees another's server writes.
	 */
	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();

	private String mBaseUrl;

	@Before
	public void startServer() throws Exception {
		// The returned base URL is kept so the offline test can point Globals back at this server.
		mBaseUrl = HomeScreen.startServer(serverData.getRoot());
		// no screen here: the configuration as the app's start reads it
		QMGlobalsXMLParser.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		// Runs even when a test fails, so the next test can start its own server.
		HomeScreen.stopServer();
	}

	@Test
	public void aLoginDeliversTheAttendeeAndStoresItsToken() throws Exception {
		Result wrongPassword = new Result();
		// Wrong password first: failure must be set and the token stays the empty string, which
		// holds only if nothing logged in earlier in this test.
		LoginModule.login(new JSONRPCWebService(wrongPassword), LAURA, "not her password", true);
		assertNotNull(wrongPassword.await().failure);
		assertEquals("", User.getUserAuthenticationToken());

		Result login = new Result();
		LoginModule.login(new JSONRPCWebService(login), LAURA, "conference", true);
		// A successful login delivers the attendee as the first list element and, as the last
		// assert shows, stores a non-empty token.
		Attendee laura = (Attendee) login.await().list.get(0);
		assertEquals("A01", laura.getString(Attendee.AttendeeId));
		assertEquals("Laura Fischer", laura.getFullName());
		assertFalse(User.getUserAuthenticationToken().isEmpty());
	}

	@Test
	public void aRefusedCheckInReachesWebServiceFail() throws Exception {
		login();
		Result cancelled = new Result();
		// The server refuses this code and its message must arrive unchanged in failure.
		SessionAttendanceModule.sessionAttendance(new JSONRPCWebService(cancelled), User.getUserAuthenticationToken(), "E15");
		assertEquals("This code is not a session's.", cancelled.await().failure);

		Result checkIn = new Result();
		SessionAttendanceModule.sessionAttendance(new JSONRPCWebService(checkIn), User.getUserAuthenticationToken(), "E03");
		// An accepted check-in has no failure and delivers an Event as the first element.
		assertNull(checkIn.await().failure);
		assertTrue(checkIn.list.get(0) instanceof Event);
	}

	@Test
	public void anOfflineWriteIsKeptAndSentByTheCacheService() throws Exception {
		login();
		// No server listens at this address, so the write fails and the module keeps it in the web
		// service cache.
		Globals.setBaseUrl("http://localhost:1");
		Result offline = new Result();
		MySchedulesModule.addToMySchedule(new JSONRPCWebService(offline), "E04");
		assertNotNull(offline.await().failure);

		Globals.setBaseUrl(mBaseUrl);
		// Started only after the base URL is restored, so the kept write goes to the live server;
		// start id 1 is what stopSelf later refers to.
		WebServiceCacheService cache = Robolectric.buildService(WebServiceCacheService.class).create().startCommand(0, 1).get();
		// the service empties the cache before it sends, and stops itself once it has sent
		long deadline = System.currentTimeMillis() + 10000;
		while (!(shadowOf(cache).isStoppedBySelf() && "[]".equals(QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, "webServiceCache")))
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}

		Result schedule = new Result();
		MySchedulesModule.getMySchedules(new JSONRPCWebService(schedule));
		boolean added = false;
		// The schedule may hold several entries, so any one with object id "E04" is enough.
		for (ActiveRecord mySchedule : schedule.await().list) {
			added |= "E04".equals(mySchedule.getString(MySchedule.ObjectId));
		}
		assertTrue(added);
	}

	@Test
	public void aContactExchangeDeliversTheAttendeesName() throws Exception {
		// the attendees come to the device with the database update
		HomeScreen.updateDatabase();

		// Login comes after the database update, so the exchanged attendee is already on the
		// device.
		login();
		Result exchange = new Result();
		ContactExchangeModule.attendeeExchange(new JSONRPCWebService(exchange), User.getUserAuthenticationToken(), "A03");
		// The bundle carries the name under the key "Attendee", the class's simple name, and the
		// list carries the Attendee record itself.
		assertEquals("Nina Rossi", exchange.await().bundle.getString(Attendee.class.getSimpleName()));
		assertEquals("A03", ((Attendee) exchange.list.get(0)).getObjectId());
	}

	/**
	 * Leaves the token in User for the calling test and stops it at once if login fails, before
	 * any authenticated request.
	 */
	private static void login() throws Exception {
		Result login = new Result();
		LoginModule.login(new JSONRPCWebService(login), LAURA, "conference", true);
		assertNull(login.await().failure);
	}

}
