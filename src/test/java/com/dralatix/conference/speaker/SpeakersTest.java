/*
 * Tests the speaker screens. Some are opened from the home screen with openFromHome, and others
 * are built directly from the intent their launcher would send. Photos appear only after loading,
 * so image checks wait with waitFor until shown reports a size such as 40x50, or "resource "
 * followed by the id of the default drawable. tab builds the content activity of a tab host tab,
 * and bio reads the HTML last loaded into a details web view.
 */
package com.dralatix.conference.speaker;

import static com.dralatix.conference.PeopleScreens.shown;
import static com.dralatix.conference.PeopleScreens.started;
import static com.dralatix.conference.PeopleScreens.withText;
import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static com.dralatix.conference.start.ShownTexts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.conference.search.SpeakerSearchActivity;
import com.dralatix.conference.speaker.details.SpeakerDetailsActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Speaker;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The speakers, opened from the home screen against the server stand-in: the list, a speaker's
 * details and sessions, the Speakers tab of an event, the tab variant and the speaker search.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {

	/**
	 * Prepares the session and data each test opens the screens from.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Test
	public void speakersByNameWithPhotosOpenTheirDetailsWhoseSessionsOpenTheEventDetails() throws Exception {
		SpeakersActivity speakers = openFromHome(SpeakersActivity.class);
		ListView list = (ListView) speakers.findViewById(R.id.listView);
		// The expected names are ordered alphabetically by surname, not by first name.
		assertEquals(Arrays.asList("Marco Bianchi", "Anna Keller", "Sofia Martins", "David O'Neill", "Paul Roth", "Lea Schmid", "Jonas Weber"),
				ShownTexts.of(list, R.id.speakerRowName));
		// Anna's photo is served; Sofia's is missing on the server
		final ImageView anna = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.speakerRowImage);
		final ImageView sofia = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.speakerRowImage);
		// One row has a served photo shown at its size; the other falls back to the default
		// speaker drawable because its photo is missing.
		waitFor(() -> shown(anna).equals("40x50") && shown(sofia).equals("resource " + R.drawable.image_speaker_default));

		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		// next takes the activity that the click started, as a SpeakerDetailsActivity.
		SpeakerDetailsActivity details = next(speakers, SpeakerDetailsActivity.class);
		assertEquals("Anna Keller", text(details, R.id.speakerDetailsName));
		assertEquals("Chief Technology Officer", text(details, R.id.speakerDetailsTitle));
		assertEquals("Alpine Data AG", text(details, R.id.speakerDetailsCompany));
		assertEquals("anna.keller@alpinedata.example", text(details, R.id.speakerDetailsEmail));
		// The bio reaches the web view as HTML, so only a sentence of it is checked with contains.
		assertTrue(bio(details).contains("Anna leads the engineering teams of Alpine Data"));
		final ImageView photo = (ImageView) details.findViewById(R.id.speakerDetailsImage);
		waitFor(() -> shown(photo).equals("40x50"));
		ListView sessions = (ListView) details.findViewById(R.id.listView);
		// The first entry is the Sessions header, read through headerTextView; the others are
		// event titles.
		assertEquals(Arrays.asList("Sessions", "Opening Keynote: Sharing Information in 2027", "Panel: The Future of Conferences", "Closing Keynote"),
				ShownTexts.of(sessions, R.id.headerTextView, R.id.eventRowTitle));

		// Position 2 is the second session, whose event is E09.
		sessions.performItemClick(null, 2, sessions.getAdapter().getItemId(2));
		Intent event = started(details);
		assertEquals("EventDetails", event.getStringExtra("detail_key"));
		assertEquals(new Event("E09").getId(), event.getLongExtra("ID", 0));
	}

	@Test
	public void aSpeakerWithoutBioShowsTheNoBioTextAndNoSessionsBar() throws Exception {
		// The extras match those a list click sends: the SpeakerDetails key and the speaker's ID.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerDetailsActivity.class)
				.putExtra("detail_key", "SpeakerDetails").putExtra("ID", new Speaker("S07").getId());
		SpeakerDetailsActivity details = Robolectric.buildActivity(SpeakerDetailsActivity.class, intent).setup().get();
		// With no bio, the speakerDetails_NoBio string is what gets loaded into the web view.
		assertEquals(details.getString(R.string.speakerDetails_NoBio), bio(details));
		assertEquals(View.GONE, details.findViewById(R.id.headerTextView).getVisibility());
		// The session list has no event rows, and its header is hidden as well.
		assertEquals(Collections.emptyList(), ShownTexts.of((ListView) details.findViewById(R.id.listView), R.id.eventRowTitle));
	}

	@Test
	public void theSpeakersTabOfAnEventListsItsSpeakers() throws Exception {
		// as the event details' tab host starts its tab
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), EventSpeakersFragment.class)
				.putExtra("component_index", Globals.components.indexOf(Globals.getComponentWithClass(SpeakersActivity.class)))
				.putExtra("ID", new Event("E09").getId());
		// The intent carries the position of the speakers component in Globals.components and the
		// event's ID, and building it as an activity shows only that event's speakers.
		EventSpeakersFragment speakers = Robolectric.buildActivity(EventSpeakersFragment.class, tab).setup().get();
		ListView list = (ListView) speakers.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Anna Keller", "Sofia Martins", "Jonas Weber"), ShownTexts.of(list, R.id.speakerRowName));

		// Position 1 is the second of the event's three speakers, expected to be S03.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Intent details = started(speakers);
		assertEquals(SpeakerDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(new Speaker("S03").getId(), details.getLongExtra("ID", 0));
	}

	@Test
	public void theTabVariantListsAllSpeakersAndATabOfAnotherArgumentNone() throws Exception {
		SpeakersTabActivity tabs = openFromHome(SpeakersTabActivity.class);
		ListView all = (ListView) tab(tabs, 0).findViewById(R.id.listView);
		// Tab 0 lists all seven speakers, the same count as the main list.
		assertEquals(7, ShownTexts.of(all, R.id.speakerRowName).size());

		TextView empty = (TextView) tab(tabs, 1).findViewById(R.id.empty);
		// Tab 1 matches no speaker, so its empty text shows instead of rows.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No Speakers Found.", empty.getText().toString());
	}

	/**
	 * Starts the activity of that tab as the tab host does (Robolectric's host only keeps it).
	 */
	private static SpeakersTab tab(SpeakersTabActivity tabs, int index) {
		// Tabs are tagged "tag" plus their index. The spec's content intent is taken and built by
		// hand, because Robolectric's tab host only stores it.
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tag" + index)).getContentAsIntent();
		return Robolectric.buildActivity(SpeakersTab.class, content).setup().get();
	}

	@Test
	public void theSearchFindsSpeakersByNameOrByCompanyAsTheScopePopupSays() throws Exception {
		SpeakersActivity speakers = openFromHome(SpeakersActivity.class);
		speakers.findViewById(R.id.rightMiddleBarButton).performClick();
		SpeakerSearchActivity search = next(speakers, SpeakerSearchActivity.class);
		final ListView list = (ListView) search.findViewById(R.id.listView);
		EditText box = (EditText) search.findViewById(R.id.searchEditText);

		// By default the scope is the name, and "Ke" matches a single speaker.
		box.setText("Ke");
		waitFor(() -> ShownTexts.of(list, R.id.speakerRowName).equals(Arrays.asList("Anna Keller")));
		// "Lake" matches no speaker's name, so the empty view appears.
		box.setText("Lake");
		final View noResult = search.findViewById(R.id.empty);
		waitFor(() -> noResult.getVisibility() == View.VISIBLE);

		search.findViewById(R.id.scopeButton).performClick();
		// The scope button opens a popup, and the view labelled Company is clicked in it; the
		// changed hint then confirms the new scope.
		withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Company").performClick();
		assertEquals("Search Companies", box.getHint().toString());
		// The same text is set again under the company scope, and this time it matches one
		// speaker's company.
		box.setText("Lake");
		waitFor(() -> ShownTexts.of(list, R.id.speakerRowName).equals(Arrays.asList("Marco Bianchi")));
		box.setText("Data");
		waitFor(() -> ShownTexts.of(list, R.id.speakerRowName).equals(Arrays.asList("Anna Keller")));

		// The single result at position 0 opens the details of S01.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent details = started(search);
		assertEquals(SpeakerDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(new Speaker("S01").getId(), details.getLongExtra("ID", 0));
	}

	private static String bio(SpeakerDetailsActivity details) {
		// Returns the data of the last loadDataWithBaseURL call, which is the HTML of the bio.
		return shadowOf((WebView) details.findViewById(R.id.descriptionWebView)).getLastLoadDataWithBaseURL().data;
	}
}
