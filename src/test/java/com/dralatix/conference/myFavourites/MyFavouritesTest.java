/*
 * Robolectric tests that seed favourites for attendee A01 and then check the favourites screens
 * built from them. The setup taps a favourites entry on the home screen before logging in and
 * hands the login request that this starts to HomeScreen.logIn, so each test runs signed in. Each
 * test opens a MyFavouritesActivity with the intent that a home-screen tap returns and reads the
 * texts of its rows. It then clicks a row and checks the detail_key and ID extras of the details
 * intent that the click starts.
 */
package com.dralatix.conference.myFavourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.MyFavourite;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * My Favourites, logged in as Laura, from the home screen: the exhibitors, documents (Briefcase)
 * and attendees that their details screens added, each opening its details; the Briefcase's
 * remove and e-mail export.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavouritesTest {

	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Before
	public void setUp() throws Exception {
		// The tap must come first: while logged out it starts an activity for a result, and logIn
		// is given that pending intent.
		HomeScreen.tap(session.home, "MyExhibitors");
		HomeScreen.logIn(shadowOf(session.home).getNextStartedActivityForResult().intent);
	}

	@Test
	public void myExhibitorsAndMyAttendeesListWhatTheirDetailsAddedAndOpenTheirDetails() throws Exception {
		// as the details screens add them (a favourite's id is the second it was added in)
		for (ActiveRecord record : new ActiveRecord[] { new Exhibitor("X04"), new Exhibitor("X02"), new Attendee("A03") }) {
			// Every favourite is stored under owner A01, so all three belong to the same attendee.
			MyFavourite.create(record, "A01").save();
			// The pause gives each save a different second, so the three ids stay distinct;
			// without it, saves made within one second would get the same id.
			Thread.sleep(1000);
		}

		MyFavouritesActivity exhibitors = open("MyExhibitors");
		// Only the two exhibitor favourites appear, because the attendee favourite has its own
		// screen. X04 was saved first but sits at row 1, so the rows do not follow save order.
		assertEquals(Arrays.asList("Lakeside Apps", "Northwind Cloud"), rows(exhibitors, R.id.exhibitorTitleTextView));
		// Row 1 is X04, so the click must start its details under the exhibitor key.
		assertDetails(exhibitors, 1, "ExhibitorDetails", new Exhibitor("X04").getId());

		MyFavouritesActivity attendees = open("MyAttendees");
		// The single attendee favourite, A03, is the only row, at position 0.
		assertEquals(Arrays.asList("Nina Rossi"), rows(attendees, R.id.attendeeRowName));
		assertDetails(attendees, 0, "AttendeeDetails", new Attendee("A03").getId());
	}

	@Test
	public void theBriefcaseOpensMailsAndRemovesItsDocuments() throws Exception {
		// One document favourite gives the Briefcase exactly one row, which the remove step below
		// empties.
		MyFavourite.create(new Document("D01"), "A01").save();
		MyFavouritesActivity briefcase = open("MyBriefcase");
		assertEquals(Arrays.asList("Conference Programme"), rows(briefcase, R.id.documentRowTitle));
		assertDetails(briefcase, 0, "DocumentDetails", new Document("D01").getId());

		View export = briefcase.findViewById(R.id.rightMiddleBarButton);
		// The export button is expected to be shown on the Briefcase.
		assertEquals(View.VISIBLE, export.getVisibility());
		export.performClick();
		// The started intent carries the mail intent inside EXTRA_INTENT, as a chooser intent
		// does, so the mail is taken out of that extra.
		Intent mail = shadowOf(briefcase).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("InfoShare: Briefcase", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the start of the body is compared, up to the URL's host. Whatever follows it, from
		// the port on, is not checked.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Briefcase\n\nTitle: Conference Programme\nURL: http://localhost:"));

		// the row's Briefcase icon asks before removing
		ListView list = (ListView) briefcase.findViewById(R.id.listView);
		// getView with a null convertView inflates a new row, and clicking its rowAdd icon opens
		// the remove prompt instead of removing at once.
		list.getAdapter().getView(0, null, list).findViewById(R.id.rowAdd).performClick();
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to remove this from your Documents?", shadowOf(remove).getMessage().toString());
		// The positive button confirms the removal.
		remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog click, so the adapter has been
		// refreshed before the counts are read.
		ShadowLooper.idleMainLooper();
		// The list and the stored favourites must both be empty, so the row cannot just be hidden
		// from view.
		assertEquals(0, ((ListView) briefcase.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(0, MyFavourite.getFavourites("Document").getCount());
	}

	private MyFavouritesActivity open(String type) {
		// setup() takes the activity through create, start and resume, so its list is filled
		// before the activity is returned.
		return Robolectric.buildActivity(MyFavouritesActivity.class, HomeScreen.tap(session.home, type)).setup().get();
	}

	private static void assertDetails(MyFavouritesActivity screen, int position, String key, long id) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The click passes a null view and the adapter's own item id, which is all the screen's
		// item listener gets.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		// getNextStartedActivity removes the intent from the queue, so each call sees only the
		// intent that this click started.
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(key, details.getStringExtra("detail_key"));
		// Zero is the default value when ID is missing, so a missing extra fails unless the
		// expected id is itself zero.
		assertEquals(id, details.getLongExtra("ID", 0));
	}

	private static List<String> rows(MyFavouritesActivity screen, int textId) {
		return ShownTexts.of((ListView) screen.findViewById(R.id.listView), textId);
	}
}
