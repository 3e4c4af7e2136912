/*
 * Drives the agenda pager, its search screen, the What's On Now list and the track list through
 * the home screen, checking the shown titles, the page counts and which kind of tabs appears. Each
 * test gets a fresh session from the ConferenceSession rule. Tests that depend on today first
 * shift every stored event's date with moveConference, so the date-driven screens see a fixed
 * relation between the conference and the clock. Agenda pages fill asynchronously, so pageList
 * polls with waitFor until a page's list has an adapter and at least one title, and only then are
 * its titles read.
 */
package com.dralatix.conference.event;

import static com.dralatix.conference.start.ConferenceSession.open;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static com.dralatix.conference.start.ShownTexts.events;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.event.tracks.TracksActivity;
import com.dralatix.conference.search.EventSearchActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.quickstart.model.Event;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The agenda, its event search, What's On Now and the tracks, from the home screen, on the
 * conference data that the start's update brings from the server stand-in (14-18 December 2026).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * The session rule prepares each test's conference and home screen, from which openFromHome
	 * and open start the screens below.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Test
	public void theAgendaHasAPagePerDateWithItsEventsInTimeOrderAndOpensOnToday() throws Exception {
		// the conference moved so that its third day, the 16th, is today
		moveConference(LocalDate.parse(DateTimeExtensions.getCurrentDateString()).toEpochDay() - LocalDate.parse("2026-12-16").toEpochDay());

		// The shift is the number of days from the conference's third day to today, so after the
		// move that day is today; for example, if today lies four days after it, every event's
		// date moves four days later.
		EventsPagerActivity agenda = openFromHome(EventsPagerActivity.class);
		ViewPager pager = (ViewPager) agenda.findViewById(R.id.pager);
		// Five distinct event dates give five pages, and current item 2 shows the pager opened on
		// the third page, which the shift made today's.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		// five dates: the swipey strip, its middle tab today's
		assertEquals(View.GONE, agenda.findViewById(R.id.fixed_tabs).getVisibility());
		View strip = agenda.findViewById(R.id.pagerIndicator);
		assertEquals(View.VISIBLE, strip.getVisibility());
		// The strip's third child is labelled with today's date in the pager's day format, so it
		// matches page 2.
		assertEquals(DateTimeExtensions.formatDateString(DateTimeExtensions.getCurrentDateString(), "EEE, MMM d"),
				((TextView) ((ViewGroup) strip).getChildAt(2)).getText().toString());
		// The expected titles are in start-time order, and page reads them only after the page's
		// loader has filled its list.
		assertEquals(Arrays.asList("Testing Android Apps on the JVM", "Panel: The Future of Conferences", "Networking Reception"), page(agenda, 2));
		// the cancelled session is left out
		pager.setCurrentItem(1);
		// Moving to page 1 lets that page load; pageList then waits for its titles before they are
		// compared.
		assertEquals(Arrays.asList("Keynote: Privacy by Design", "Scaling JSON-RPC Services", "Workshop: Accessible Interfaces"), page(agenda, 1));
	}

	@Test
	public void theAgendaSearchListsTheEventsWhoseTitleHasAWordStartingWithTheText() throws Exception {
		EventsPagerActivity agenda = openFromHome(EventsPagerActivity.class);
		// The agenda's right middle bar button starts the search screen, whose intent is taken
		// from the shadow and built into a live activity by open.
		agenda.findViewById(R.id.rightMiddleBarButton).performClick();
		final EventSearchActivity search = open(shadowOf(agenda).getNextStartedActivity(), EventSearchActivity.class);

		((EditText) search.findViewById(R.id.searchEditText)).setText("key");
		// Filtering runs asynchronously, so the test polls until the list equals exactly these
		// three titles in this order.
		final List<String> keynotes = Arrays.asList("Opening Keynote: Sharing Information in 2027", "Keynote: Privacy by Design", "Closing Keynote");
		waitFor(() -> keynotes.equals(events((ListView) search.findViewById(R.id.listView))));
	}

	@Test
	public void whatsOnNowListsTheEventsRunningOrStartingWithinTheIntervalElseItsPlaceholder() throws Exception {
		// Moving back 364 days, a whole number of weeks, keeps the weekdays but puts no event on
		// today, so the screen shows its placeholder title.
		moveConference(-364);
		WhatsOnNowActivity nothing = openFromHome(WhatsOnNowActivity.class);
		assertEquals("Nothing on right now", ((TextView) nothing.findViewById(R.id.title_textView)).getText().toString());

		// today: E01 ended ten minutes ago, E02 runs, E03 starts in 20 minutes, E04 in 40 (the interval is 30)
		long now = System.currentTimeMillis() / 1000;
		// Times are epoch seconds relative to now; with the 30-minute interval of 1800 s, E03 at
		// +1200 falls inside and E04 at +2400 falls outside, while E02, started at -600 and ending
		// at +3000, is running and E01, ended at -600, is out.
		long[][] times = { { now - 3600, now - 600 }, { now - 600, now + 3000 }, { now + 1200, now + 4800 }, { now + 2400, now + 6000 } };
		for (int i = 0; i < times.length; i++) {
			// Each of E01 to E04 gets today's date and its own start and end pair, and is saved so
			// that the reopened screen reads the new times.
			Event event = new Event("E0" + (i + 1));
			event.setValue("eventDate", DateTimeExtensions.getCurrentDateString());
			event.setValue("startTime", times[i][0]);
			event.setValue("endTime", times[i][1]);
			event.save();
		}
		// The screen is opened again after the saves, and only the two events running or starting
		// within the interval are expected.
		WhatsOnNowActivity running = openFromHome(WhatsOnNowActivity.class);
		assertEquals(Arrays.asList("Opening Keynote: Sharing Information in 2027", "Building Offline-First Mobile Apps"),
				events((ListView) running.findViewById(R.id.listView)));
	}

	@Test
	public void aTrackOpensItsEventsByDateUnderFixedTabsWhenFewerThanFiveDates() throws Exception {
		// Moved back a year so that no date is today; since 364 days is 52 weeks, the tab labels
		// keep their weekdays.
		moveConference(-364);
		TracksActivity tracks = openFromHome(TracksActivity.class);
		ListView list = (ListView) tracks.findViewById(R.id.listView);
		List<String> titles = new ArrayList<String>();
		// Row 0 is skipped, so the loop reads rows 1 onward, building each row's view through the
		// adapter to read its title.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listSubtitleRowTitle)).getText().toString());
		}
		assertEquals(Arrays.asList("Keynotes", "Development", "Workshops"), titles);

		// Clicking row 1, the first title collected, starts the event listing screen, marked by
		// the EventsListing detail key.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Intent keynotes = shadowOf(tracks).getNextStartedActivity();
		assertEquals("EventsListing", keynotes.getStringExtra("detail_key"));
		EventsPagerActivity agenda = open(keynotes, EventsPagerActivity.class);
		assertEquals("Keynotes", ((TextView) agenda.findViewById(R.id.titleTextView)).getText().toString());
		// four dates (15, 16, 17, 19): fixed tabs
		assertEquals(View.GONE, agenda.findViewById(R.id.pagerIndicator).getVisibility());
		// Each date of the track is one child of the fixed tab group, so there are four children
		// and the last one carries the track's last date.
		ViewGroup tabs = (ViewGroup) agenda.findViewById(R.id.fixed_tabs);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertEquals(4, tabs.getChildCount());
		assertEquals("Fri, Dec 19", ((TextView) tabs.getChildAt(3)).getText().toString());
		// Page 0 holds only this track's events on its first date, here a single one.
		assertEquals(Arrays.asList("Opening Keynote: Sharing Information in 2027"), page(agenda, 0));
	}

	/**
	 * Moves the conference on the device by that many days (-364: a year earlier, on the same
	 * weekdays, so that no date of it is today).
	 */
	public static void moveConference(long days) throws Exception {
		// Every event is read in title order, its eventDate parsed as an ISO date, shifted and
		// written back, and each one is saved on its own; for example, -364 turns a date into the
		// same weekday 52 weeks earlier.
		for (Event event : Event.getEvents(Event.getEventsListOrderByTitle())) {
			event.setValue("eventDate", LocalDate.parse(event.getString("eventDate")).plusDays(days).toString());
			event.save();
		}
	}

	/**
	 * The list of that page of the agenda, once its loader has filled it.
	 */
	static ListView pageList(EventsPagerActivity agenda, int page) throws Exception {
		// ConferenceSession.pageList finds that page's list, but its adapter is filled later by a
		// loader, so the wait requires both an adapter and at least one shown title; a page with
		// no events never meets this condition.
		final ListView list = ConferenceSession.pageList(agenda, page);
		waitFor(() -> list.getAdapter() != null && !events(list).isEmpty());
		return list;
	}

	/**
	 * Returns the titles shown on one agenda page, once pageList has waited for them.
	 */
	private static List<String> page(EventsPagerActivity agenda, int page) throws Exception {
		return events(pageList(agenda, page));
	}
}
