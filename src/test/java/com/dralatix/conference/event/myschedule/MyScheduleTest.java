/*
 * Robolectric tests that open the My Schedule screens from the home screen, with LAURA signed in
 * through the ConferenceSession rule, and check what their lists show. Data is seeded either as
 * locally saved MySchedule rows or through the JSON-RPC modules that event details use. events()
 * then reads each list back as date headings and event titles in display order. Server work ends
 * asynchronously, so any assertion that depends on it goes through waitFor, which polls a
 * condition. The first two tests set the static MYSCHEDULE_TYPE option themselves before opening a
 * screen.
 */
package com.dralatix.conference.event.myschedule;

import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.ConferenceSession.pageList;
import static com.dralatix.conference.start.HomeScreen.LAURA;
import static com.dralatix.conference.start.HomeScreen.THOMAS;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static com.dralatix.conference.start.ShownTexts.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.EventTabScreensTest;
import com.dralatix.conference.event.EventsTest;
import com.dralatix.conference.event.details.EventTabDetailsActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.generic.GenericListActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.MeetingsModule;
import com.dralatix.webservice.module.MySchedulesModule;

import conferenceserver.ConferenceServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My Schedule and the schedule-and-meetings screens, opened from the home screen by a signed-in
 * attendee (Laura, A01), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest {

	@Rule
	public ConferenceSession session = new ConferenceSession(LAURA);

	@Test
	public void localModeListsTheEventsAddedFromEventDetailsByDateAndALongPressRemovesOne() throws Exception {
		Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.local;
		for (String eventId : new String[] { "E05", "E03" }) {
			// as event details add an event in local mode, a second apart (the schedule's id is the time in seconds)
			Thread.sleep(1000);
			// Each row is saved for the signed-in attendee, which is the list My Schedule shows in
			// local mode.
			new MySchedule().create(new Event(eventId), User.getUserAttendeeId()).save();
		}

		MyScheduleActivity mySchedule = openFromHome(MyScheduleActivity.class);
		ListView list = (ListView) mySchedule.findViewById(R.id.listView);
		// Each date heading comes before that day's titles, so four rows stand for the two events
		// saved above.
		assertEquals(Arrays.asList("Monday December 14", "Building Offline-First Mobile Apps", "Tuesday December 15", "Keynote: Privacy by Design"),
				events(list));

		// a long press on the first event asks for the context menu
		list.showContextMenuForChild(list.getChildAt(1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// Child 1 is the first event, since child 0 is its date heading, and item 0 of the context
		// menu removes it. Its heading goes with it, leaving only the other day.
		assertEquals(Arrays.asList("Tuesday December 15", "Keynote: Privacy by Design"), events((ListView) mySchedule.findViewById(R.id.listView)));
	}

	@Test
	public void serverModesDownloadTheScheduleAndTheChangesMadeFromEventDetailsReachTheServer() throws Exception {
		// In readOnce mode the first visit downloads the server's schedule and clears the download
		// flag that is checked below.
		Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.readOnce;
		final List<String> downloaded = Arrays.asList("Monday December 14", "Opening Keynote: Sharing Information in 2027",
				"Building Offline-First Mobile Apps", "Tuesday December 15", "Keynote: Privacy by Design", "Thursday December 17",
				"Secure Storage on Mobile Devices");
		final MyScheduleActivity first = openFromHome(MyScheduleActivity.class);
		// The download is asynchronous, so the list is polled until it matches the server's seven
		// rows: three headings and four events.
		waitFor(() -> downloaded.equals(events((ListView) first.findViewById(R.id.listView))));
		// read once: the next visits show the kept copy
		assertFalse(User.getUserShouldDownloadMySchedule());

		// as event details add and remove in the server modes
		ConferenceSession.Result added = new ConferenceSession.Result();
		// The add of E04 and the removal of E03 are issued back to back, each with its own Result.
		// Both outcomes are checked with succeeded() only after both requests have gone out.
		MySchedulesModule.addToMySchedule(new JSONRPCWebService(added), "E04");
		ConferenceSession.Result removed = new ConferenceSession.Result();
		MySchedulesModule.removeFromMySchedule(new JSONRPCWebService(removed), "E03");
		added.succeeded();
		removed.succeeded();

		// In readWrite mode the next visit reflects both changes. The workshop (E04) takes the
		// place of the removed E03 under the same date, and the other rows stay put.
		Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.readWrite;
		final MyScheduleActivity again = openFromHome(MyScheduleActivity.class);
		final List<String> changed = Arrays.asList("Monday December 14", "Opening Keynote: Sharing Information in 2027",
				"Workshop: Data Sync with SQLite", "Tuesday December 15", "Keynote: Privacy by Design", "Thursday December 17",
				"Secure Storage on Mobile Devices");
		waitFor(() -> changed.equals(events((ListView) again.findViewById(R.id.listView))));
	}

	@Test
	public void anEventRemovedInTheDetailsIsUnmarkedAfterTheDownloadAndCanBeAddedAgain() throws Exception {
		// as configured (readWrite): each change goes to the server first
		EventsTest.moveConference(-364);
		EventTabDetailsActivity details = EventTabScreensTest.openDetails(2);
		// The button's label flips only after each server round trip. Each click therefore waits
		// for the text to change before the next label is checked, so the loop adds the event and
		// then removes it.
		for (String change : new String[] { "Add to My Schedule", "Remove from My Schedule" }) {
			final Button button = (Button) EventTabScreensTest.menu(details).findViewById(R.id.my_schedule_button);
			assertEquals(change, button.getText().toString());
			button.performClick();
			waitFor(() -> !change.equals(button.getText().toString()));
		}
		// My Schedule downloads the server's list, which holds the removed link as inactive
		final MyScheduleActivity mySchedule = openFromHome(MyScheduleActivity.class);
		// The wait is on an event that the download always brings. Only after it arrives does the
		// removed event's absence mean anything, since an empty list would lack it too.
		waitFor(() -> events((ListView) mySchedule.findViewById(R.id.listView)).contains("Secure Storage on Mobile Devices"));
		assertFalse(events((ListView) mySchedule.findViewById(R.id.listView)).contains("Building Offline-First Mobile Apps"));
		// agendaMarks gives one flag per agenda row. Only the second row is marked, so the event
		// removed through details index 2 is unmarked.
		assertEquals(Arrays.asList(false, true, false, false), EventTabScreensTest.agendaMarks());

		details = EventTabScreensTest.openDetails(2);
		final Button add = (Button) EventTabScreensTest.menu(details).findViewById(R.id.my_schedule_button);
		assertEquals("Add to My Schedule", add.getText().toString());
		add.performClick();
		waitFor(() -> "Remove from My Schedule".equals(add.getText().toString()));
		// After the re-add, the third flag is set again next to the second.
		assertEquals(Arrays.asList(false, true, true, false), EventTabScreensTest.agendaMarks());
		details = EventTabScreensTest.openDetails(2);
		final Button remove = (Button) EventTabScreensTest.menu(details).findViewById(R.id.my_schedule_button);
		assertEquals("Remove from My Schedule", remove.getText().toString());

		// a removal that fails keeps the event, and the button still offers to remove it
		ConferenceServer.stop();
		remove.performClick();
		final View menuButton = details.findViewById(R.id.rightMiddleBarButton);
		// Waiting for the menu button to be visible again gives the failed request time to end
		// before the label is checked.
		waitFor(() -> menuButton.getVisibility() == View.VISIBLE);
		assertEquals("Remove from My Schedule", remove.getText().toString());
	}

	@Test
	public void thePagerListsMyEventsByDateAndItsRefreshFetchesANewInvite() throws Exception {
		final MyScheduleAndMeetingPagerActivity pager = openFromHome(MyScheduleAndMeetingPagerActivity.class);
		// Page 0 is the events page, whose list starts with its own "Events" heading before the
		// date groups.
		final ListView events = pageList(pager, 0);
		waitFor(() -> events(events).contains("Secure Storage on Mobile Devices"));
		assertEquals(Arrays.asList("Events", "Monday December 14", "Opening Keynote: Sharing Information in 2027",
				"Building Offline-First Mobile Apps", "Tuesday December 15", "Keynote: Privacy by Design", "Thursday December 17",
				"Secure Storage on Mobile Devices"), events(events));

		// The invite is created on the server before the centre bar button is clicked, so the
		// refresh has something new to fetch into page 1.
		inviteLauraAsThomas("Coffee at the booth");
		pager.findViewById(R.id.centerMiddleBarButton).performClick();
		final ListView invites = pageList(pager, 1);
		waitFor(() -> events(invites).contains("Coffee at the booth"));
		assertEquals(Arrays.asList("Meeting Invites", "Wednesday December 16", "Coffee at the booth"), events(invites));
	}

	@Test
	public void theTabVariantListsMyEventsAndTheInvitations() throws Exception {
		// This local row for E04 is saved before the tab screen opens. With only that event, the
		// Events tab lists one date heading and one title.
		new MySchedule().create(new Event("E04"), User.getUserAttendeeId()).save();
		inviteLauraAsThomas("Lunch");

		GenericListActivity more = openFromHome(GenericListActivity.class);
		((ListView) more.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// The tab variant is reached through the first row of the GenericListActivity opened from
		// home, and next() picks up the activity that this click started.
		final MyScheduleAndMeetingFragmentTabActivity tabs = next(more, MyScheduleAndMeetingFragmentTabActivity.class);
		waitFor(() -> events(contentList(tabs)).contains("Workshop: Data Sync with SQLite"));
		assertEquals(Arrays.asList("Events", "Monday December 14", "Workshop: Data Sync with SQLite"), events(contentList(tabs)));

		// Switching tabs replaces the fragment in fragment_content, so contentList looks the list
		// up again on each poll instead of keeping one.
		tabs.findViewById(R.id.invitationsTab).performClick();
		waitFor(() -> events(contentList(tabs)).contains("Lunch"));
		assertEquals(Arrays.asList("Meeting Invites", "Wednesday December 16", "Lunch"), events(contentList(tabs)));
	}

	/**
	 * Thomas (A02) invites Laura to a meeting on the 16th at 10:00; Laura is signed in again.
	 */
	private void inviteLauraAsThomas(String title) throws Exception {
		// The meeting is created under THOMAS's session with A01 as the only entry in the invitee
		// list. Signing LAURA back in afterwards returns the test to the session the rule set up.
		session.signIn(THOMAS);
		ConferenceSession.Result created = new ConferenceSession.Result();
		MeetingsModule.createMeeting(new JSONRPCWebService(created), title, "1797411600", "1797413400", "", "Booth 4", "Accepted",
				new ArrayList<String>(Arrays.asList("A01")), "A02", "Attendee");
		created.succeeded();
		session.signIn(LAURA);
	}

	private static ListView contentList(MyScheduleAndMeetingFragmentTabActivity tabs) {
		// The lookup starts from the fragment container, so it finds the current tab's list and
		// not another listView in the activity.
		return (ListView) tabs.findViewById(R.id.fragment_content).findViewById(R.id.listView);
	}
}
