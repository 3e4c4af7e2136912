/*
 * Tests the app-wide search screen, reached from the search button in a list's header bar and from
 * the hardware search key on the home screen. Each test gets the search through open, which checks
 * the started intent and builds the activity with Robolectric. find then types a query and waits
 * until the result list has rows. The row helpers ask the adapter to build each row, so every
 * result is read and not only the rows on screen. The session rule supplies the home screen and
 * the data that each test starts from.
 */
package com.dralatix.conference.search;

import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.attendee.AttendeesActivity2;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The universal search ("UniversalSearch") from a list's header search button and from the
 * hardware search key, on the conference data: every kind under its header, each row opening its
 * details, the empty text, and no attendees for a user of limited access.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest {

	/**
	 * Prepares the session each test runs in; the second test reaches the home screen through this
	 * field.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Test
	public void theHeaderButtonSearchesEveryKindUnderItsHeaderAndEachRowOpensItsDetails() throws Exception {
		AttendeesActivity2 attendees = openFromHome(AttendeesActivity2.class);
		// The header's rightMiddleBarButton queues the start of the search activity, and open then
		// builds it from that intent.
		attendees.findViewById(R.id.rightMiddleBarButton).performClick();
		UniversalSearchActivity2 search = open(shadowOf(attendees).getNextStartedActivity());

		ListView list = find(search, "data");
		// Each kind's header is followed by its matches. The positions used below index into this
		// list: 1 is the event, 3 the speaker, 5 the exhibitor, 7 the attendee, 10 the second
		// document and 12 the sponsor. Any change to the order or the count shifts all of them.
		assertEquals(Arrays.asList("Events", "Workshop: Data Sync with SQLite", "Speakers", "Anna Keller", "Exhibitors", "Alpine Data AG",
				"Attendees", "Laura Fischer", "Documents", "Alpine Data Product Sheet", "Workshop Handout: Data Sync with SQLite",
				"Sponsors", "Alpine Data AG"), shown(list));
		// The event row's top text starts with its date line. "Monday December 14\n" is exactly 19
		// characters, so only that line is compared and whatever follows it is ignored.
		assertEquals("Monday December 14\n", text(list, 1, R.id.rowTextTop).substring(0, 19));
		assertEquals("Booth number: 101", text(list, 5, R.id.rowTextCenter));
		// messages are in-app: the attendee's row shows its message button (logged out, it asks for the login)
		View message = list.getAdapter().getView(7, null, list).findViewById(R.id.rowImageLeft);
		assertEquals(View.VISIBLE, message.getVisibility());
		message.performClick();
		// With nobody logged in, the message button starts the login details screen and not a
		// message.
		assertEquals("LoginDetails", shadowOf(search).getNextStartedActivity().getStringExtra("detail_key"));

		// opens returns the ID extra of the details intent, and each one is compared with the ID
		// of the model record it should open.
		assertEquals(new Event("E04").getId(), opens(search, list, 1, "EventDetails"));
		assertEquals(new Speaker("S01").getId(), opens(search, list, 3, "SpeakerDetails"));
		assertEquals(new Exhibitor("X01").getId(), opens(search, list, 5, "ExhibitorDetails"));
		assertEquals(new Attendee("A01").getId(), opens(search, list, 7, "AttendeeDetails"));
		assertEquals(new Document("D03").getId(), opens(search, list, 10, "DocumentDetails"));
		// For the sponsor, the returned ID is loaded back into a Sponsor and its sponsorId field
		// is checked.
		assertEquals("P01", new Sponsor(opens(search, list, 12, "SponsorDetails")).getString("sponsorId"));
		// a header opens nothing
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		// Every earlier call to getNextStartedActivity consumed the intent it returned, so null
		// here means the header click started nothing.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void theSearchKeyOpensItHidingAttendeesFromALimitedUserAndNothingFoundShowsTheEmptyText() throws Exception {
		// the login keeps the attendee's limitedAccess so
		User.setUserLimitedAccess(true);
		// The search key goes to the home screen itself, not to a list screen.
		session.home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		UniversalSearchActivity2 search = open(shadowOf(session.home).getNextStartedActivity());

		ListView list = find(search, "data");
		// With limited access there is no Attendees header. headers skips the match rows, so only
		// the set of kinds is compared.
		assertEquals(Arrays.asList("Events", "Speakers", "Exhibitors", "Documents", "Sponsors"), headers(list));

		((EditText) search.findViewById(R.id.searchEditText)).setText("zzz");
		// No record contains "zzz". Because the result is waited for rather than read at once, the
		// test waits until the empty text becomes visible.
		final TextView empty = (TextView) search.findViewById(R.id.empty);
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("No Results Found.", empty.getText().toString());
		// While the empty text shows, the result list is hidden.
		assertEquals(View.GONE, list.getVisibility());

		// with the universal search switched off the key opens nothing
		Globals.SETTINGS.SEARCH_UNIVERSAL_ENABLED = false;
		// The earlier start intent was consumed at the first open, so null means this second key
		// press started nothing.
		session.home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertNull(shadowOf(session.home).getNextStartedActivity());
	}

	private static UniversalSearchActivity2 open(Intent intent) {
		assertEquals(UniversalSearchActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals("UniversalSearch", intent.getStringExtra("detail_key"));
		// setup drives the activity through create, start and resume before the test touches its
		// views.
		return Robolectric.buildActivity(UniversalSearchActivity2.class, intent).setup().get();
	}

	private static ListView find(UniversalSearchActivity2 search, String typed) throws Exception {
		((EditText) search.findViewById(R.id.searchEditText)).setText(typed);
		final ListView list = (ListView) search.findViewById(R.id.listView);
		// The wait ends only once the adapter exists and has at least one row, so find suits only
		// queries that match something. The empty case is waited for separately.
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return list;
	}

	/**
	 * Taps the row; returns the ID that the details key it opens gets.
	 */
	private static long opens(UniversalSearchActivity2 search, ListView list, int position, String key) {
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(key, details.getStringExtra("detail_key"));
		// The started component must be the class that Globals.detailComponents registers for that
		// details key.
		assertEquals(Globals.detailComponents.get(key).className, details.getComponent().getClassName());
		// Returns 0 when the intent has no ID extra.
		return details.getLongExtra("ID", 0);
	}

	/**
	 * What each row shows first: a header's title, an event's title, the others' name.
	 */
	private static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Header rows give their header text, event rows their center text (the title, not the
			// date) and all other rows their top text.
			rows.add(isHeader(list, i) ? text(list, i, R.id.rowTextHeader)
					: text(list, i, list.getAdapter().getItem(i) instanceof Event ? R.id.rowTextCenter : R.id.rowTextTop));
		}
		return rows;
	}

	private static List<String> headers(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (isHeader(list, i)) {
				rows.add(text(list, i, R.id.rowTextHeader));
			}
		}
		return rows;
	}

	private static boolean isHeader(ListView list, int position) {
		// Headers and items share one row layout, and a row counts as a header when its header
		// part is visible.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.headerRelativeLayout).getVisibility() == View.VISIBLE;
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
