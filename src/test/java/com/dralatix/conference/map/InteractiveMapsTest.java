package com.dralatix.conference.map;

import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.ShownTexts.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.map.details.InteractiveMapSimilarLandmarksActivity;
import com.dralatix.conference.map.details.InteractiveMapsDetailsActivity;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.conference.search.ExhibitorLandmarkSearchActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.quickstart.model.Map;

import conferenceserver.ConferenceServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The interactive maps, from the home screen and from an exhibitor's map button, against the
 * conference server stand-in, which serves the maps' pages and images.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveMapsTest {

	/**
	 * The rule's home activity is the context from which launchDetailsActivity starts the map
	 * screen.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	/**
	 * Its shadow queues the activities started in the app, so getNextStartedActivity sees the
	 * intents the screens under test start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aMapOfTheListIsDownloadedAndShownOfflineFromTheStoredCopy() throws Exception {
		MapsActivity maps = openFromHome(MapsActivity.class);
		ListView list = (ListView) maps.findViewById(R.id.listView);
		// The list holds two maps; row 1 is the second, whose object ID M02 is checked after the
		// click.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Congress Centre - First Floor", text(row, R.id.listTwoSubtitleRowTitle));
		assertEquals("Rooms A and B.", text(row, R.id.listTwoSubtitleRowSubtitle));
		// performItemClick runs the list's click listener, which starts the map screen; the intent
		// is taken from the application's queue and built by open.
		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		Intent mapIntent = shadowOf(app).getNextStartedActivity();
		// The map's object ID travels in the extra, not its row _id.
		assertEquals("M02", mapIntent.getStringExtra("activeRecordObjectID"));

		InteractiveMapsDetailsActivity map = open(mapIntent);
		assertEquals("Congress Centre - First Floor", text(map.getWindow().getDecorView(), R.id.titleTextView));
		assertEquals("Map Loaded", ShadowToast.getTextOfLatestToast());
		// The page and its image are stored in the app's private "maps" directory as
		// map_<objectID>.html and .png, and both must equal the served bytes exactly.
		File page = new File(app.getDir("maps", Context.MODE_PRIVATE), "map_M02.html");
		assertArrayEquals(served("first-floor.html"), Files.readAllBytes(page.toPath()));
		assertArrayEquals(served("first-floor.png"), Files.readAllBytes(new File(page.getParentFile(), "map_M02.png").toPath()));

		// offline, with no server either: the stored copy at once
		ConferenceServer.stop();
		// With no active network the device looks offline, and the stopped server means no request
		// could succeed either.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Reset so the toast count below covers only the second opening.
		ShadowToast.reset();
		// Built directly rather than through open, because the stored page must already be loaded
		// when setup() returns.
		map = Robolectric.buildActivity(InteractiveMapsDetailsActivity.class, mapIntent).setup().get();
		assertEquals("file://" + page.getPath(), shadowOf(webView(map)).getLastLoadedUrl());
		// Runs posted main-looper work so a toast shown later would be counted; with the stored
		// copy, none may appear.
		ShadowLooper.idleMainLooper();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void theExhibitorsLandmarkIsShownAndATapOpensTheExhibitorTheEventOrTheEventsAtThatPlace() throws Exception {
		// as the exhibitor details' map button opens the map: the landmark's _id alone
		Bundle landmark = new Bundle();
		// The landmark's row _id, looked up by its object ID L01, is the only extra, so the screen
		// must find the map from the landmark.
		landmark.putLong("ID", new Landmark("L01").getId());
		// The "InteractiveMapDetails" key chooses the map screen; its intent is then picked up
		// from the application's queue.
		QMCommon.launchDetailsActivity(session.home, landmark, "InteractiveMapDetails");
		InteractiveMapsDetailsActivity map = open(shadowOf(app).getNextStartedActivity());
		assertEquals("Congress Centre - Ground Floor", text(map.getWindow().getDecorView(), R.id.titleTextView));

		WebView webView = webView(map);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Robolectric's WebView renders no page, so onPageFinished is called by hand with the last
		// URL; the idle lets posted work run before the scroll is checked.
		client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
		ShadowLooper.idleMainLooper();
		// Element ids follow <landmark>_<type>_<item>, here L01_Exhibitors_X01 for the exhibitor
		// behind the landmark.
		assertEquals("javascript:scrollToElement('L01_Exhibitors_X01');", shadowOf(webView).getLastLoadedUrl());

		// An exhibitor reference opens that exhibitor's details with its _id.
		assertTapOpens(map, "L02_Exhibitors_X02", "ExhibitorDetails", new Exhibitor("X02").getId());
		// the only event in the Foyer; four in the Main Hall
		assertTapOpens(map, "L08_Events_E01", "EventDetails", new Event("E01").getId());
		// Landmark L04 opens its event list keyed by the landmark instead of opening event E02,
		// while L08 above opens its event directly.
		assertTapOpens(map, "L04_Events_E02", "InteractiveMapSimilarLandmarks", new Landmark("L04").getId());
	}

	@Test
	public void theEventsAtAPlaceAreListedUnderTheirDatesAndARowOpensTheEvent() throws Exception {
		MapsActivity maps = openFromHome(MapsActivity.class);
		// ShownTexts.tap clicks the row whose title view shows the given text.
		ShownTexts.tap((ListView) maps.findViewById(R.id.listView), R.id.listTwoSubtitleRowTitle, "Congress Centre - Ground Floor");
		InteractiveMapsDetailsActivity map = open(shadowOf(app).getNextStartedActivity());
		// The returned intent is reused to build the event list activity directly.
		Intent similar = assertTapOpens(map, "L04_Events_E02", "InteractiveMapSimilarLandmarks", new Landmark("L04").getId());
		InteractiveMapSimilarLandmarksActivity place = Robolectric.buildActivity(InteractiveMapSimilarLandmarksActivity.class, similar).setup().get();
		ListView list = (ListView) place.findViewById(R.id.listView);
		// Date headers and event titles alternate in time order; ShownTexts.events reads both into
		// one list.
		assertEquals(Arrays.asList("Monday December 14", "Opening Keynote: Sharing Information in 2027", "Tuesday December 15",
				"Keynote: Privacy by Design", "Wednesday December 16", "Panel: The Future of Conferences", "Friday December 18",
				"Closing Keynote"), ShownTexts.events(list));
		// The tapped title must open event E09, so the header rows must not shift which event a
		// row opens.
		ShownTexts.tap(list, R.id.eventRowTitle, "Panel: The Future of Conferences");
		Intent event = shadowOf(app).getNextStartedActivity();
		assertEquals("EventDetails", event.getStringExtra("detail_key"));
		assertEquals(new Event("E09").getId(), event.getLongExtra("ID", -1));
	}

	@Test
	public void theSearchOfTheMapShowsTheLandmarkOfTheExhibitorTappedAndSaysWhenNoneMatches() throws Exception {
		MapsActivity maps = openFromHome(MapsActivity.class);
		ShownTexts.tap((ListView) maps.findViewById(R.id.listView), R.id.listTwoSubtitleRowTitle, "Congress Centre - Ground Floor");
		InteractiveMapsDetailsActivity map = open(shadowOf(app).getNextStartedActivity());
		// The right bar button starts the search for a result, which is why the intent comes from
		// the map activity's shadow, not the application's.
		map.findViewById(R.id.rightMiddleBarButton).performClick();
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		assertEquals("ExhibitorLandmarkSearch", started.intent.getStringExtra("detail_key"));
		// ConferenceSession.open builds the search screen from the intent the map started.
		ExhibitorLandmarkSearchActivity search = ConferenceSession.open(started.intent, ExhibitorLandmarkSearchActivity.class);

		final ListView rows = (ListView) search.findViewById(R.id.listView);
		final TextView empty = (TextView) search.findViewById(R.id.empty);
		((EditText) search.findViewById(R.id.searchEditText)).setText("zzz");
		// The results are not yet shown when setText returns, so waitFor polls until the empty
		// view turns visible.
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("No results found", empty.getText().toString());
		((EditText) search.findViewById(R.id.searchEditText)).setText("Lakeside");
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Visibility alone is not enough here; the adapter must also hold at least one
				// row.
				return rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() > 0;
			}
		});
		assertEquals(Arrays.asList("Lakeside Apps"), ShownTexts.of(rows, R.id.exhibitorTitleTextView));
		ShownTexts.tap(rows, R.id.exhibitorTitleTextView, "Lakeside Apps");
		// Choosing a result sets the search's result and finishes it.
		assertTrue(search.isFinishing());

		// the search's result goes back to the map, which shows the landmark
		shadowOf(map).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		ShadowLooper.idleMainLooper();
		// The chosen exhibitor X02 sits at landmark L02, so the map scrolls to that element.
		assertEquals("javascript:scrollToElement('L02_Exhibitors_X02');", shadowOf(webView(map)).getLastLoadedUrl());
	}

	@Test
	public void withNoMapOnTheDeviceTheMapScreenSaysSoOnceAndCloses() throws Exception {
		// an update took the maps out (they come back after the test)
		ActiveRecord[] maps = { new Map("M01"), new Map("M02"), new Literal("interactiveMapId") };
		for (ActiveRecord record : maps) {
			record.inactivate();
		}
		// The finally block puts the records back even when an assertion fails.
		try {
			// An empty bundle names neither a map nor a landmark.
			QMCommon.launchDetailsActivity(session.home, new Bundle(), "InteractiveMapDetails");
			// create() alone is enough here: the screen is already finishing afterwards.
			InteractiveMapsDetailsActivity map = Robolectric.buildActivity(InteractiveMapsDetailsActivity.class,
					shadowOf(app).getNextStartedActivity()).create().get();
			assertTrue(map.isFinishing());
			// The message must be shown exactly once.
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("No Map to load. Check back later after an update.", ShadowToast.getTextOfLatestToast());
		} finally {
			for (ActiveRecord record : maps) {
				// Setting qmActive to "1" and saving makes each record active again.
				record.setValue("qmActive", "1");
				record.save();
			}
		}
	}

	/**
	 * Opens the map screen and waits until it shows the map's page.
	 */
	private InteractiveMapsDetailsActivity open(Intent mapIntent) throws Exception {
		// setup() runs create, start and resume before the wait begins.
		final InteractiveMapsDetailsActivity map = Robolectric.buildActivity(InteractiveMapsDetailsActivity.class, mapIntent).setup().get();
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String url = shadowOf(webView(map)).getLastLoadedUrl();
				return url != null && url.startsWith("file://");
			}
		});
		return map;
	}

	private Intent assertTapOpens(InteractiveMapsDetailsActivity map, String landmarkReference, String detailKey, long id) {
		WebView webView = webView(map);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://" + landmarkReference + "/"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(detailKey, opened.getStringExtra("detail_key"));
		assertEquals(id, opened.getLongExtra("ID", -1));
		return opened;
	}

	private static WebView webView(InteractiveMapsDetailsActivity map) {
		return (WebView) map.findViewById(R.id.qmWebViewWebView);
	}

	private static byte[] served(String file) throws Exception {
		// The path is relative to the working directory; these are the map files the server
		// delivers.
		return Files.readAllBytes(new File("src/test/resources/data/files/maps", file).toPath());
	}
}
