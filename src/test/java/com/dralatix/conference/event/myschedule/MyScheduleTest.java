package com.dralatix.conference.event.myschedule;

import static com.dralatix.conference.event.myschedule.ConferenceSession.pageList;
import static com.dralatix.conference.event.myschedule.ConferenceSession.shownRows;
import static com.dralatix.conference.event.myschedule.ConferenceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.generic.GenericListActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.MeetingsModule;
import com.dralatix.webservice.module.MySchedulesModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My Schedule and the schedule-and-meetings screens, opened from the home screen by a signed-in
 * attendee (Laura, A01), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest {

	private static final String LAURA = "laura.fischer@alpinedata.example";
	private static final String THOMAS = "thomas.meier@lakeside.example";

	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();

	private ConferenceSession session;

	@Before
	public void setUp() throws Exception {
		session = new ConferenceSession(serverData.getRoot());
		session.signIn(LAURA);
	}

	@After
	public void tearDown() {
		session.close();
	}

	@Test
	public void localModeListsTheEventsAddedFromEventDetailsByDateAndALongPressRemovesOne() throws Exception {
		Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.local;
		for (String eventId : new String[] { "E05", "E03" }) {
			// as event details add an event in local mode, a second apart (the schedule's id is the time in seconds)
			Thread.sleep(1000);
			new MySchedule().create(new Event(eventId), User.getUserAttendeeId()).save();
		}

		MyScheduleActivity mySchedule = session.openFromHome(MyScheduleActivity.class);
		ListView list = (ListView) mySchedule.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Monday December 14", "Building Offline-First Mobile Apps", "Tuesday December 15", "Keynote: Privacy by Design"),
				shownRows(list));

		// a long press on the first event asks for the context menu
		list.showContextMenuForChild(list.getChildAt(1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("Tuesday December 15", "Keynote: Privacy by Design"), shownRows((ListView) mySchedule.findViewById(R.id.listView)));
	}

	@Test
	public void serverModesDownloadTheScheduleAndTheChangesMadeFromEventDetailsReachTheServer() throws Exception {
		Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.readOnce;
		final List<String> downloaded = Arrays.asList("Monday December 14", "Opening Keynote: Sharing Information in 2027",
				"Building Offline-First Mobile Apps", "Tuesday December 15", "Keynote: Privacy by Design", "Thursday December 17",
				"Secure Storage on Mobile Devices");
		final MyScheduleActivity first = session.openFromHome(MyScheduleActivity.class);
		waitFor(() -> downloaded.equals(shownRows((ListView) first.findViewById(R.id.listView))));
		// read once: the next visits show the kept copy
		assertFalse(User.getUserShouldDownloadMySchedule());

		// as event details add and remove in the server modes
		ConferenceSession.Result added = new ConferenceSession.Result();
		MySchedulesModule.addToMySchedule(new JSONRPCWebService(added), "E04");
		ConferenceSession.Result removed = new ConferenceSession.Result();
		MySchedulesModule.removeFromMySchedule(new JSONRPCWebService(removed), "E03");
		added.await();
		removed.await();

		Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.readWrite;
		final MyScheduleActivity again = session.openFromHome(MyScheduleActivity.class);
		final List<String> changed = Arrays.asList("Monday December 14", "Opening Keynote: Sharing Information in 2027",
				"Workshop: Data Sync with SQLite", "Tuesday December 15", "Keynote: Privacy by Design", "Thursday December 17",
				"Secure Storage on Mobile Devices");
		waitFor(() -> changed.equals(shownRows((ListView) again.findViewById(R.id.listView))));
	}

	@Test
	public void thePagerListsMyEventsByDateAndItsRefreshFetchesANewInvite() throws Exception {
		final MyScheduleAndMeetingPagerActivity pager = session.openFromHome(MyScheduleAndMeetingPagerActivity.class);
		final ListView events = pageList(pager, 0);
		waitFor(() -> shownRows(events).contains("Secure Storage on Mobile Devices"));
		assertEquals(Arrays.asList("Events", "Monday December 14", "Opening Keynote: Sharing Information in 2027",
				"Building Offline-First Mobile Apps", "Tuesday December 15", "Keynote: Privacy by Design", "Thursday December 17",
				"Secure Storage on Mobile Devices"), shownRows(events));

		inviteLauraAsThomas("Coffee at the booth");
		pager.findViewById(R.id.centerMiddleBarButton).performClick();
		final ListView invites = pageList(pager, 1);
		waitFor(() -> shownRows(invites).contains("Coffee at the booth"));
		assertEquals(Arrays.asList("Meeting Invites", "Wednesday December 16", "Coffee at the booth"), shownRows(invites));
	}

	@Test
	public void theTabVariantListsMyEventsAndTheInvitations() throws Exception {
		new MySchedule().create(new Event("E04"), User.getUserAttendeeId()).save();
		inviteLauraAsThomas("Lunch");

		GenericListActivity more = session.openFromHome(GenericListActivity.class);
		((ListView) more.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		final MyScheduleAndMeetingFragmentTabActivity tabs = session.next(more, MyScheduleAndMeetingFragmentTabActivity.class);
		waitFor(() -> shownRows(contentList(tabs)).contains("Workshop: Data Sync with SQLite"));
		assertEquals(Arrays.asList("Events", "Monday December 14", "Workshop: Data Sync with SQLite"), shownRows(contentList(tabs)));

		tabs.findViewById(R.id.invitationsTab).performClick();
		waitFor(() -> shownRows(contentList(tabs)).contains("Lunch"));
		assertEquals(Arrays.asList("Meeting Invites", "Wednesday December 16", "Lunch"), shownRows(contentList(tabs)));
	}

	/**
	 * Thomas (A02) invites Laura to a meeting on the 16th at 10:00; Laura is signed in again.
	 */
	private void inviteLauraAsThomas(String title) throws Exception {
		session.signIn(THOMAS);
		ConferenceSession.Result created = new ConferenceSession.Result();
		MeetingsModule.createMeeting(new JSONRPCWebService(created), title, "1797411600", "1797413400", "", "Booth 4", "Accepted",
				new ArrayList<String>(Arrays.asList("A01")), "A02", "Attendee");
		created.await();
		session.signIn(LAURA);
	}

	private static ListView contentList(MyScheduleAndMeetingFragmentTabActivity tabs) {
		return (ListView) tabs.findViewById(R.id.fragment_content).findViewById(R.id.listView);
	}
}
