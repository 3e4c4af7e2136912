/*
 * Opens the document screens from home and reads them back through Robolectric shadows: rows via
 * ShownTexts, started intents via the activity shadows, and Briefcase state straight from the user
 * database. open taps a row by its title and builds the details from the intent. Because it takes
 * any ParentActivity, the event's Documents tab uses it too. Each Briefcase toggle is confirmed,
 * then checked in the database and in the icon resource of a newly built row view.
 */
package com.dralatix.conference.document;

import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.HomeScreen.confirm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.document.details.DocumentDetailsActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;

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
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The documents from the home screen, against the conference server stand-in with the conference
 * data on the device: the list under its categories, the Briefcase, a document's details and its
 * download from the server, and an event's Documents tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

	@Rule
	public ConferenceSession session = new ConferenceSession();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theDocumentsAreListedUnderTheirCategoriesAndDownloadedFromTheirDetails() throws Exception {
		DocumentsActivity documents = openFromHome(DocumentsActivity.class);
		ListView list = (ListView) documents.findViewById(R.id.listView);
		// Headers and titles are read into one list, so each category header is followed by its
		// documents, in order.
		assertEquals(Arrays.asList("Exhibitor Brochures", "Alpine Data Product Sheet", "Lakeside Apps Case Study", "General", "Conference Programme",
				"Presentations", "Opening Keynote Slides", "Workshop Handout: Data Sync with SQLite"), ShownTexts.of(list, R.id.headerTextView, R.id.documentRowTitle));

		DocumentDetailsActivity details = open(documents, list, "Conference Programme");
		assertEquals("Conference Programme", ((TextView) details.findViewById(R.id.summaryTitle)).getText().toString());
		// The summary is loaded into the WebView with loadDataWithBaseURL, so the test checks the
		// data of the last such call for the expected text.
		assertTrue(shadowOf((android.webkit.WebView) details.findViewById(R.id.summaryWebView)).getLastLoadDataWithBaseURL().data.contains("The full programme of the week."));
		details.findViewById(R.id.summaryDetailsButton).performClick();
		Intent viewer = shadowOf(details).getNextStartedActivity();
		assertEquals("DocumentViewer", viewer.getStringExtra("detail_key"));
		// Only the end of the path is checked, so the server's host and port can be anything.
		assertTrue(viewer.getStringExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL).endsWith("/documents/programme.pdf"));

		// the viewer downloads it from the server; its notification opens it
		Robolectric.buildActivity(DocumentViewer.class, viewer).setup();
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Notification done = notifications.getNotification(1);
				// Notification 1 counts as done only once it is present and no longer flagged
				// ongoing; while the download runs, the flag is still set.
				return done != null && (done.flags & Notification.FLAG_ONGOING_EVENT) == 0;
			}
		});
		// The saved file in the app's external files directory must match the server's source file
		// byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("src/test/resources/data/files/documents/programme.pdf").toPath()),
				Files.readAllBytes(new File(app.getExternalFilesDir(null), "programme.pdf").toPath()));
	}

	@Test
	public void theBriefcaseIconAddsAndRemovesTheDocument() throws Exception {
		DocumentsActivity documents = openFromHome(DocumentsActivity.class);
		ListView list = (ListView) documents.findViewById(R.id.listView);
		// button_add shows while the document is not in the Briefcase.
		assertEquals(R.drawable.button_add, briefcaseIcon(list, "Conference Programme"));
		briefcase(list, "Conference Programme").performClick();
		confirm();
		// "1" means the newest Briefcase row for D01 is active.
		assertEquals("1", inBriefcase("D01"));
		// The icon is read from a newly built row view, so it shows the stored state, not only the
		// clicked view.
		assertEquals(R.drawable.button_remove, briefcaseIcon(list, "Conference Programme"));
		briefcase(list, "Conference Programme").performClick();
		confirm();
		// Removing leaves the row with "0" rather than deleting it.
		assertEquals("0", inBriefcase("D01"));
		assertEquals(R.drawable.button_add, briefcaseIcon(list, "Conference Programme"));

		// the details have the Briefcase button, as My Favourites lists documents
		DocumentDetailsActivity details = open(documents, list, "Conference Programme");
		View button = details.findViewById(R.id.rightMiddleBarButton);
		// The details screen has its own Briefcase button, which must be visible.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		confirm();
		assertEquals("1", inBriefcase("D01"));
		// The same button's background switches to the remove icon once the document is added.
		assertEquals(R.drawable.button_remove, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void anEventsDocumentsTabListsItsDocuments() {
		// as the tabbed event details hand it on: the home component's index and the event's _id
		Intent tab = new Intent(app, EventDocumentsFragment.class).putExtra("component_index", 0).putExtra("ID", new Event("E02").getId());
		EventDocumentsFragment documents = Robolectric.buildActivity(EventDocumentsFragment.class, tab).setup().get();
		ListView list = (ListView) documents.findViewById(R.id.listView);
		// Only the one document linked to E02 is listed.
		assertEquals(Arrays.asList("Opening Keynote Slides"), ShownTexts.of(list, R.id.documentRowTitle));
		assertEquals("Opening Keynote Slides", ((TextView) open(documents, list, "Opening Keynote Slides").findViewById(R.id.summaryTitle)).getText().toString());
	}

	/**
	 * Taps the row with that title, checks that the intent asks for the "DocumentDetails" detail,
	 * and builds the details screen with setup().
	 */
	private static DocumentDetailsActivity open(ParentActivity documents, ListView list, String title) {
		ShownTexts.tap(list, R.id.documentRowTitle, title);
		Intent details = shadowOf(documents).getNextStartedActivity();
		assertEquals("DocumentDetails", details.getStringExtra("detail_key"));
		return Robolectric.buildActivity(DocumentDetailsActivity.class, details).setup().get();
	}

	private static View briefcase(ListView list, String title) {
		// The adapter position is taken as the title's index in the combined header-and-title
		// list, so each header counts as one position; for example, "Conference Programme" is at
		// position 4.
		return list.getAdapter().getView(ShownTexts.of(list, R.id.headerTextView, R.id.documentRowTitle).indexOf(title), null, list).findViewById(R.id.rowAdd);
	}

	/**
	 * Asserts that the row's Briefcase icon is visible and returns the drawable resource its
	 * background was made from.
	 */
	private static int briefcaseIcon(ListView list, String title) {
		View icon = briefcase(list, title);
		assertEquals(View.VISIBLE, icon.getVisibility());
		return shadowOf(icon.getBackground()).getCreatedFromResId();
	}

	/**
	 * The qmActive of the newest Briefcase row of the document.
	 */
	private static String inBriefcase(String documentId) {
		// Matches the document and object type Document, for any owner, newest _id first. Returns
		// that row's qmActive, or null when no row matches, and closes the cursor in both cases.
		Cursor row = new ActiveRecord.QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("qmActive").setFrom("MyFavourites")
				.setWhereClause("objectId", documentId).setWhereClause("objectType", "Document").setOrderBy("_id desc").execute();
		String active = row.moveToFirst() ? row.getString(0) : null;
		row.close();
		return active;
	}
}
