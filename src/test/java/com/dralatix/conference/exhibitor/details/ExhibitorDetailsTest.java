/*
 * Robolectric tests that open an exhibitor's details from the home screen's exhibitor list, with
 * LAURA signed in through the ConferenceSession rule. They check the fields shown, the intents its
 * links and buttons start, a rebuild after recreation, and the favourite toggle. openExhibitor
 * clicks a list row and takes the activity that click started with next(). Favourite state is read
 * straight from the MyFavourites table by favouriteOfLaura.
 */
package com.dralatix.conference.exhibitor.details;

import static com.dralatix.conference.PeopleScreens.shown;
import static com.dralatix.conference.PeopleScreens.started;
import static com.dralatix.conference.PeopleScreens.withText;
import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.HomeScreen.LAURA;
import static com.dralatix.conference.start.HomeScreen.confirm;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static com.dralatix.conference.start.ShownTexts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.exhibitor.ExhibitorsActivityWithLogo;
import com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Landmark;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * An exhibitor's details, opened from the exhibitor list of the home screen against the server
 * stand-in: what it shows, its documents and map button, and the My Exhibitors favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorDetailsTest {

	@Rule
	public ConferenceSession session = new ConferenceSession(LAURA);

	@Test
	public void anExhibitorsDetailsShowItsDataAndOpenItsDocumentAndItsPlaceOnTheMap() throws Exception {
		ExhibitorDetailsFragmentActivity details = openExhibitor(0);
		assertEquals("Alpine Data AG", text(details, R.id.exhibitorName));
		assertEquals("101", text(details, R.id.boothNumber));
		assertEquals("Bahnhofstrasse 10\nZurich, ZH Switzerland\n8001", text(details, R.id.address));
		// The description is loaded into a WebView as HTML, so the check looks inside the last
		// loaded data rather than at a view's text.
		assertTrue(shadowOf((WebView) details.findViewById(R.id.descriptionWebView)).getLastLoadDataWithBaseURL().data
				.contains("<p>Data platforms for mobile teams.</p>"));
		assertEquals("Martin Graf - Head of Sales", text(details, R.id.exhibitorContactNameAndTitle));
		final ImageView logo = (ImageView) details.findViewById(R.id.exhibitorLogo);
		// The logo loads asynchronously, so shown(logo) is polled until it reports the expected
		// size.
		waitFor(() -> shown(logo).equals("90x30"));
		details.findViewById(R.id.exhibitorWebsiteUrl).performClick();
		assertEquals("http://www.alpinedata.example", started(details).getDataString());
		details.findViewById(R.id.exhibitorContactPhoneNumber).performClick();
		assertEquals("tel:+41 44 123 45 01", started(details).getDataString());

		((View) withText(details.findViewById(R.id.exhibitorDocumentsFragment), "Alpine Data Product Sheet").getParent()).performClick();
		// The click goes to the parent of the title's view, the row that holds it. The intent it
		// starts names the DocumentDetails screen.
		Intent document = started(details);
		assertEquals("DocumentDetails", document.getStringExtra("detail_key"));
		// The expected id comes from the model, new Document("D04").getId(). A missing extra would
		// read as the default 0 and fail the check.
		assertEquals(new Document("D04").getId(), document.getLongExtra("ID", 0));

		details.findViewById(R.id.rightMiddleBarButton).performClick();
		Intent map = started(details);
		assertEquals("InteractiveMapDetails", map.getStringExtra("detail_key"));
		assertEquals(new Landmark("L01").getId(), map.getLongExtra("ID", 0));

		// turned, the screen is built again from its saved state and lists its document once
		ExhibitorDetailsFragmentActivity turned = Robolectric.buildActivity(ExhibitorDetailsFragmentActivity.class, details.getIntent())
				.setup().recreate().get();
		// recreate() rebuilds the screen from its saved state. A documents list added a second
		// time on restore would raise the child count above two.
		ViewGroup documents = (ViewGroup) turned.findViewById(R.id.exhibitorDocumentsFragment);
		// its heading and one list
		assertEquals(2, documents.getChildCount());
		assertNotNull(withText(documents, "Alpine Data Product Sheet"));
	}

	@Test
	public void theFavouriteToggleSavesAndRemovesTheExhibitor() throws Exception {
		ExhibitorDetailsFragmentActivity details = openExhibitor(4);
		View favourite = details.findViewById(R.id.centerMiddleBarButton);
		assertEquals(View.VISIBLE, favourite.getVisibility());
		// Northwind Cloud has no place on a map: its map button is gone, the favourite stays apart from Home
		assertEquals(View.GONE, details.findViewById(R.id.rightMiddleBarButton).getVisibility());
		// A left edge at or beyond the Home button's right edge means the two buttons do not
		// overlap.
		assertTrue(favourite.getLeft() >= details.findViewById(R.id.leftBarButton).getRight());

		assertEquals("Add", ((Button) favourite).getText().toString());
		favourite.performClick();
		// Each toggle asks for confirmation first. confirm() accepts it, and the newest
		// MyFavourites row then holds qmActive "1".
		confirm();
		assertEquals("1", favouriteOfLaura("X04"));
		assertEquals("Remove", ((Button) favourite).getText().toString());
		// the screen comes back with the remove button: a second tap removes it
		details = openExhibitor(4);
		details.findViewById(R.id.centerMiddleBarButton).performClick();
		// The remove path also asks before acting, so the dialog must be showing before confirm()
		// is called.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		confirm();
		// Removal leaves a row with qmActive "0" rather than deleting it, since favouriteOfLaura
		// would return null if no row existed.
		assertEquals("0", favouriteOfLaura("X04"));
		// and it can be added again
		details = openExhibitor(4);
		details.findViewById(R.id.centerMiddleBarButton).performClick();
		confirm();
		assertEquals("1", favouriteOfLaura("X04"));
	}

	private ExhibitorDetailsFragmentActivity openExhibitor(int row) {
		ExhibitorsActivityWithLogo exhibitors = openFromHome(ExhibitorsActivityWithLogo.class);
		ListView list = (ListView) exhibitors.findViewById(R.id.listView);
		// The adapter's id for that row is passed as the click's id, as a real tap would pass it.
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		return next(exhibitors, ExhibitorDetailsFragmentActivity.class);
	}

	/**
	 * The qmActive of Laura's newest My Favourites row of that exhibitor.
	 */
	private static String favouriteOfLaura(String exhibitorId) {
		// Rows are filtered to A01's Exhibitor favourites with this id and sorted by _id
		// descending. moveToFirst therefore lands on the newest row, and an empty result gives
		// null.
		android.database.Cursor c = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("qmActive").setFrom("MyFavourites")
				.setWhereClause("objectId", exhibitorId).setWhereClause("objectType", "Exhibitor").setWhereClause("attendeeId", "A01")
				.setOrderBy("_id DESC").execute();
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// Closing in finally releases the cursor even when reading it throws.
			c.close();
		}
	}
}
