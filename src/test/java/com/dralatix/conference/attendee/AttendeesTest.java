/*
 * Drives the attendee screens through Robolectric, each test starting from the home screen that
 * the ConferenceSession rule provides. A row is tapped by its shown name, and the details activity
 * is built from the intent the list then started. Favourite and message actions are clicked once
 * while logged out, which starts the login. The test logs in through HomeScreen and clicks the
 * same view again. Favourite state is not read from the screen but queried straight from the user
 * database, newest row first.
 */
package com.dralatix.conference.attendee;

import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.HomeScreen.confirm;
import static com.dralatix.conference.start.ShownTexts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.attendee.details.AttendeeDetailsWithPhotoActivity;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;

import android.database.Cursor;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The attendees from the home screen, against the conference server stand-in with the conference
 * data on the device: the list as SortBy says, an attendee's details under the privacy settings,
 * the device contacts, the My Attendees favourite and the message button.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

	/**
	 * Every test depends on this rule for the session that openFromHome opens the screens in.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	/**
	 * Its shadow is asked for the activities that the details screens start, such as the login and
	 * compose intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theAttendeesAreSortedByLastNameAndTheirDetailsKeepThePrivacySettings() {
		AttendeesActivity2 list = openFromHome(AttendeesActivity2.class);
		// The rows are read through this ListView's adapter, by position, in the order SortBy
		// gives.
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// SortBy "Last"; Markus Huber publishes no profile
		assertEquals(Arrays.asList("Peter Brown", "Chloé Dubois", "Laura Fischer", "Sara Lindqvist", "Thomas Meier", "Eva Novak", "Nina Rossi"),
				ShownTexts.of(rows, R.id.attendeeRowName));
		// the message button of the rows: Peter Brown takes no messages
		assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.attendeeDetailsButtonSendMessage).getVisibility());
		// Row views come straight from the adapter with a null convertView, so each call inflates
		// a fresh row. Position 0 is Peter Brown and position 1 is Chloé Dubois in the sorted
		// order asserted above.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.attendeeDetailsButtonSendMessage).getVisibility());

		// Laura shows her e-mail address and phone number, and both go to the contacts
		AttendeeDetailsWithPhotoActivity laura = open(list, rows, "Laura Fischer");
		assertEquals("Laura Fischer", text(laura, R.id.attendeeDetailsName));
		assertEquals("Alpine Data AG", text(laura, R.id.attendeeDetailsCompany));
		assertEquals("laura.fischer@alpinedata.example", text(laura, R.id.attendeeDetailsEmail));
		assertEquals("+41 44 123 45 67", text(laura, R.id.attendeeDetailsPhone));
		// The contacts intent is the next activity the details screen started after the button and
		// its confirmation step.
		Intent contact = addToContacts(laura);
		// ACTION_INSERT with the ContactsContract.Intents.Insert extras is the platform's way to
		// prefill a new contact form.
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("Laura Fischer", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+41 44 123 45 67", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("laura.fischer@alpinedata.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals("Product Manager", contact.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));

		// Thomas allows neither: the privacy text, and the contact gets neither
		AttendeeDetailsWithPhotoActivity thomas = open(list, rows, "Thomas Meier");
		// The privacy text takes the place of the value in the same two fields, so the views are
		// there for either setting.
		assertEquals("Privacy settings on", text(thomas, R.id.attendeeDetailsEmail));
		assertEquals("Privacy settings on", text(thomas, R.id.attendeeDetailsPhone));
		contact = addToContacts(thomas);
		assertEquals("Thomas Meier", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
		// hasExtra, not a null or empty check: under the privacy setting the phone and e-mail
		// extras must be left out entirely.
		assertFalse(contact.hasExtra(ContactsContract.Intents.Insert.PHONE));
		assertFalse(contact.hasExtra(ContactsContract.Intents.Insert.EMAIL));
		// Data that the privacy setting does not cover, such as the company, still reaches the
		// contact.
		assertEquals("Lakeside Apps", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
	}

	@Test
	public void theMyAttendeesFavouriteIsSavedAndRemovedAfterTheLogin() throws Exception {
		AttendeesActivity2 list = openFromHome(AttendeesActivity2.class);
		AttendeeDetailsWithPhotoActivity nina = open(list, (ListView) list.findViewById(R.id.listView), "Nina Rossi");
		// On this screen the favourite toggle is the centre bar button, and it must be visible
		// before it is clicked.
		View favourite = nina.findViewById(R.id.centerMiddleBarButton);
		assertEquals(View.VISIBLE, favourite.getVisibility());

		// logged out, the favourite opens the login
		favourite.performClick();
		// Logged out, the first click starts the login instead of toggling, so no favourite is
		// saved yet.
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The details screen stays open through the login, so the next click on the same view acts
		// as the logged-in user.
		HomeScreen.logIn(login);

		favourite.performClick();
		confirm();
		// Nina's id is A03, the same id the compose intent below is addressed with; "1" means the
		// favourite is active.
		assertEquals("1", favouriteOfLaura("A03"));
		favourite.performClick();
		confirm();
		// Removing keeps a row with qmActive "0" rather than deleting it, so the query still
		// returns a value instead of null.
		assertEquals("0", favouriteOfLaura("A03"));
		// and again: the favourite can be added after a removal
		favourite.performClick();
		confirm();
		// The query takes the highest _id, so this "1" holds whether the re-add updated the row or
		// wrote a new one.
		assertEquals("1", favouriteOfLaura("A03"));
	}

	@Test
	public void theMessageButtonFollowsTheMessagingSettings() throws Exception {
		AttendeesActivity2 list = openFromHome(AttendeesActivity2.class);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// Peter Brown takes no messages
		assertFalse(open(list, rows, "Peter Brown").findViewById(R.id.attendeeDetailsButtonSendMessage).isEnabled());

		AttendeeDetailsWithPhotoActivity nina = open(list, rows, "Nina Rossi");
		View message = nina.findViewById(R.id.attendeeDetailsButtonSendMessage);
		// Nina's button is enabled, unlike Peter Brown's above.
		assertTrue(message.isEnabled());
		// logged out: the login
		message.performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		// Here the login is recognised by its detail_key extra, where the favourite test checked
		// the component class.
		assertEquals("LoginDetails", login.getStringExtra("detail_key"));
		HomeScreen.logIn(login);
		// logged in: the compose screen, addressed to Nina
		message.performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The same button, clicked after the login, starts the compose screen; the recipient goes
		// by name in "to" and by id in "toAttendeeId".
		assertEquals("MessageComposeView", started.getStringExtra("detail_key"));
		assertEquals("Nina Rossi", started.getStringExtra("to"));
		assertEquals("A03", started.getStringExtra("toAttendeeId"));

		// no messaging in the app: no button
		Globals.SETTINGS.MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.none;
		// The details are opened again after the setting changes, and the assertion is made on
		// that new screen.
		assertEquals(View.GONE, open(list, rows, "Nina Rossi").findViewById(R.id.attendeeDetailsButtonSendMessage).getVisibility());
	}

	/**
	 * Taps the row showing the name, checks that the started intent asks for the "AttendeeDetails"
	 * detail, and builds that activity with setup(), which runs its create, start and resume
	 * steps.
	 */
	private AttendeeDetailsWithPhotoActivity open(AttendeesActivity2 list, ListView rows, String name) {
		ShownTexts.tap(rows, R.id.attendeeRowName, name);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals("AttendeeDetails", details.getStringExtra("detail_key"));
		return Robolectric.buildActivity(AttendeeDetailsWithPhotoActivity.class, details).setup().get();
	}

	/**
	 * Presses the right bar button, which adds to contacts, and confirms its dialog. Returns the
	 * next activity that the details screen started, which is the contacts intent.
	 */
	private Intent addToContacts(AttendeeDetailsWithPhotoActivity details) {
		details.findViewById(R.id.rightMiddleBarButton).performClick();
		confirm();
		return shadowOf(details).getNextStartedActivity();
	}

	/**
	 * The qmActive of Laura's My Attendees row for the attendee.
	 */
	private static String favouriteOfLaura(String attendeeId) {
		// Filters on the favourite object, the owner A01 and object type Attendee, newest _id
		// first. Returns the first row's qmActive, or null when no row matches, and closes the
		// cursor in both cases.
		Cursor row = new ActiveRecord.QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("qmActive").setFrom("MyFavourites")
				.setWhereClause("objectId", attendeeId).setWhereClause("attendeeId", "A01").setWhereClause("objectType", "Attendee")
				.setOrderBy("_id desc").execute();
		String active = row.moveToFirst() ? row.getString(0) : null;
		row.close();
		return active;
	}
}
