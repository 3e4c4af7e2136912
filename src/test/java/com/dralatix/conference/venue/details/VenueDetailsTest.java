/*
 * Checks the venue details screen opened from its home icon: once online with a simulated GPS fix,
 * and once with no active network. open() builds the screen from the icon's intent and then idles
 * the main looper, so posted work such as toasts and map setup is done before any assertion.
 * Started intents are read from the application's shadow, one per tap. assertTapShows sends a tap
 * pair to the map and reads the alert that the marker under it opens, dismissing it afterwards.
 */
package com.dralatix.conference.venue.details;

import static com.dralatix.conference.start.ShownTexts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The venue, from the home screen, on the conference data of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VenueDetailsTest {

	/**
	 * No attendee is passed, so these screens run without anyone logged in.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	/**
	 * The application gives the location and connectivity services to simulate and the shadow that
	 * records started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theVenueShowsItsAddressPhoneWebsiteAndTheMapWhoseMarkersTellWhatTheyAre() {
		// the device's last GPS fix: Davos Platz station
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(46.7955);
		here.setLongitude(9.8230);
		// simulateLocation sets the location manager's last known fix, which the map's
		// current-location marker is drawn at.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		VenueDetailsActivity venue = open();
		// nothing opens by itself: the right button's action waits for a tap
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("Congress Centre Davos", text(venue, R.id.venueDetailsName));
		assertEquals("Talstrasse 49a\nDavos, GR\nSwitzerland\n7270", text(venue, R.id.venueDetailsAddress));

		venue.findViewById(R.id.venueDetailsPhone).performClick();
		// The phone view starts ACTION_DIAL with a tel: URI, so a dialer opens without calling.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+41 81 414 62 00", dial.getDataString());
		venue.findViewById(R.id.venueDetailsWebsite).performClick();
		assertEquals("http://www.congress-davos.example", shadowOf(app).getNextStartedActivity().getDataString());
		// The right bar button opens the WebView component with the base URL system property
		// followed by the floor-plan path.
		venue.findViewById(R.id.rightMiddleBarButton).performClick();
		Intent androidUrl = shadowOf(app).getNextStartedActivity();
		assertEquals("WebView", androidUrl.getStringExtra("detail_key"));
		assertEquals(System.getProperty(QMGlobalsXMLParser.BASE_URL_PROPERTY) + "/maps/ground-floor.html", androidUrl.getStringExtra(QMBundleKeys.QM_WEBVIEW_URL));

		// the map stands on the venue: its marker is in the middle
		MapView map = (MapView) venue.findViewById(R.id.venueDetailsMapView);
		// The map is visible only when a network is present; see the offline test.
		assertEquals(View.VISIBLE, map.getVisibility());
		// Right after opening, the map is centred on the venue, so the middle tap hits the venue
		// marker.
		assertTapShows(map, "Congress Centre Davos", "Talstrasse 49a");
		// GeoPoint takes microdegrees: 46.7955 × 1,000,000 = 46795500 and 9.8230 × 1,000,000 =
		// 9823000, the simulated fix above, so its marker moves to the middle.
		map.getController().setCenter(new GeoPoint(46795500, 9823000));
		// The current-location marker's dialog has an empty message.
		assertTapShows(map, "Current location", "");
	}

	@Test
	public void offlineTheVenueSaysTheMapNeedsTheNetworkAndHidesIt() {
		// A null active network info makes the screen find no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		VenueDetailsActivity venue = open();
		assertEquals("Network connectivity is required to load maps.", ShadowToast.getTextOfLatestToast());
		// The map is GONE, taking no space, while the rest of the details still show.
		assertEquals(View.GONE, venue.findViewById(R.id.venueDetailsMapView).getVisibility());
		assertEquals("Congress Centre Davos", text(venue, R.id.venueDetailsName));
	}

	private VenueDetailsActivity open() {
		VenueDetailsActivity venue = Robolectric.buildActivity(VenueDetailsActivity.class,
				HomeScreen.tap(session.home, VenueDetailsActivity.class)).setup().get();
		// Lets the work the screen posts while starting run before the test looks at it.
		ShadowLooper.idleMainLooper();
		return venue;
	}

	/**
	 * A tap just above the middle of the map, where the bottom of the marker of the point at its
	 * centre is.
	 */
	private static void assertTapShows(MapView map, String title, String message) {
		float x = map.getWidth() / 2f;
		// Two pixels above the centre: for a 480 × 800 map the tap lands at (240, 398).
		float y = map.getHeight() / 2f - 2;
		// Down and up share one time, so the pair reads as a single quick tap rather than a long
		// press.
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Dismissed so the next call reads the dialog that its own tap opens.
		dialog.dismiss();
	}
}
