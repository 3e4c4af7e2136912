/*
 * Robolectric tests of the notes list, the note viewer and the note editor for the logged-in
 * attendee. Notes about a record are made the way details screens make them:
 * QMCommon.launchDetailsActivity is called with an ID and a myNotesObjectType bundle, and write()
 * then takes the editor that this started, types the text and saves. After writing, the tests open
 * the list again and read its rows from a new activity. They then click note rows to reach the
 * viewer, and the viewer's buttons lead to the record's details, to the editor or to deletion.
 */
package com.dralatix.conference.mynotes;

import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.mynotes.details.MyNotesDetailsEditActivity;
import com.dralatix.conference.mynotes.details.MyNotesDetailsViewActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Speaker;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * My Notes, logged in as Laura, from the home screen: notes written from the records' details
 * (through the "MyNoteEditDetails" key, as those screens open it) and from the list, listed under
 * their headers, viewed, edited, deleted and mailed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNotesTest {

	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Before
	public void setUp() throws Exception {
		// The tap must come before logIn, because the login request it starts is what logIn is
		// given.
		HomeScreen.tap(session.home, MyNotesWithHeadersActivity.class);
		HomeScreen.logIn(shadowOf(session.home).getNextStartedActivityForResult().intent);
	}

	@Test
	public void notesAboutEachKindOfRecordAreListedUnderTheirHeadersAndGoToTheirRecord() throws Exception {
		MyNotesWithHeadersActivity list = openList();
		// The two arrays run in parallel: records[i] is described to the editor by types[i].
		ActiveRecord[] records = { new Event("E05"), new Exhibitor("X02"), new Attendee("A02"), new Speaker("S01") };
		String[] types = { "EVENT_TYPE", "EXHIBITOR_TYPE", "ATTENDEE_TYPE", "SPEAKER_TYPE" };
		for (int i = 0; i < records.length; i++) {
			Bundle bundle = new Bundle();
			bundle.putLong("ID", records[i].getId());
			bundle.putString("myNotesObjectType", types[i]);
			// Launching from the list makes the list the activity whose next started intent is the
			// editor that write() picks up.
			QMCommon.launchDetailsActivity(list, bundle, "MyNoteEditDetails");
			// Each note's text names its record, which lets the rows below show which record a
			// note belongs to.
			write(list, "about " + records[i].getDisplayName());
		}
		// the list's own button writes a general note
		list.findViewById(R.id.rightMiddleBarButton).performClick();
		// No record bundle was given, so the editor's header shows the general-note title.
		MyNotesDetailsEditActivity general = write(list, "bring the badge");
		assertEquals("General Note", ((TextView) general.findViewById(R.id.headerTextView)).getText().toString());

		list = openList();
		// Rows come in pairs, a header and then its one note, with the headers in alphabetical
		// order: Attendee, Event, Exhibitor, General, Speaker. Each note therefore sits at an odd
		// position.
		assertEquals(Arrays.asList("Attendee", "about Thomas Meier", "Event", "about Keynote: Privacy by Design", "Exhibitor",
				"about Lakeside Apps", "General", "bring the badge", "Speaker", "about Anna Keller"), rows(list));

		// each note opens its record's details: the record's _id under the key of its kind
		String[] keys = { "AttendeeDetails", "EventDetails", "ExhibitorDetails", null, "SpeakerDetails" };
		// The ids follow the header order, not the order of records. The general note's 0 is never
		// read, because its pass skips ahead.
		long[] ids = { records[2].getId(), records[0].getId(), records[1].getId(), 0, records[3].getId() };
		for (int i = 0; i < keys.length; i++) {
			// 2 * i + 1 picks the note under the i-th header: for example i = 0 gives row 1, the
			// attendee note, and i = 3 gives row 7, the general note.
			MyNotesDetailsViewActivity view = openNote(list, 2 * i + 1);
			View goTo = view.findViewById(R.id.noteEventDetailsButton);
			// A general note has no record, so its go-to button is expected to be gone, and the
			// click is skipped.
			if (keys[i] == null) {
				assertEquals(View.GONE, goTo.getVisibility());
				continue;
			}
			goTo.performClick();
			// The go-to button opens the record's details under the key for its kind, with the
			// record's id.
			Intent details = shadowOf(view).getNextStartedActivity();
			assertEquals(keys[i], details.getStringExtra("detail_key"));
			assertEquals(ids[i], details.getLongExtra("ID", 0));
		}
	}

	@Test
	public void aNoteIsViewedEditedWithTheUnsavedChangePromptAndDeleted() throws Exception {
		MyNotesWithHeadersActivity list = openList();
		Bundle bundle = new Bundle();
		bundle.putLong("ID", new Event("E08").getId());
		bundle.putString("myNotesObjectType", "EVENT_TYPE");
		// A single event note, so the list holds only its Event header at row 0 and the note at
		// row 1.
		QMCommon.launchDetailsActivity(list, bundle, "MyNoteEditDetails");
		write(list, "ask about Robolectric");

		list = openList();
		// Row 1 is the one note under its header.
		MyNotesDetailsViewActivity view = openNote(list, 1);
		assertEquals("Testing Android Apps on the JVM", ((TextView) view.findViewById(R.id.headerTextView)).getText().toString());
		assertEquals("ask about Robolectric", ((TextView) view.findViewById(R.id.myNoteText)).getText().toString());
		// The button label names the record's kind, here Event.
		assertEquals("Go to this Event", ((TextView) view.findViewById(R.id.noteEventDetailsButton)).getText().toString());

		view.findViewById(R.id.rightMiddleBarButton).performClick();
		// The viewer's right button opens the editor, filled with the saved text.
		MyNotesDetailsEditActivity edit = next(view, MyNotesDetailsEditActivity.class);
		EditText text = (EditText) edit.findViewById(R.id.myNoteText);
		assertEquals("ask about Robolectric", text.getText().toString());
		text.setText("ask about Robolectric and SQLite");

		// Back with a change asks first: keep editing, then save now
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is sent as a full key press, down and then up, and the edited text then brings up
		// the unsaved-changes prompt.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unsaved Changes", shadowOf(prompt).getTitle().toString());
		// The negative button keeps the editor open. The looper is idled before the check so the
		// dialog's posted work has run.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(edit.isFinishing());
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The neutral button saves and closes the editor; the reopened viewer below shows the
		// saved text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(edit.isFinishing());

		view = openNote(openList(), 1);
		assertEquals("ask about Robolectric and SQLite", ((TextView) view.findViewById(R.id.myNoteText)).getText().toString());

		// The delete menu item finishes the viewer. The new list then shows no rows, neither
		// header nor note.
		view.onOptionsItemSelected(new RoboMenuItem(R.id.note_delete));
		assertTrue(view.isFinishing());
		assertEquals(Arrays.asList(), rows(openList()));
	}

	@Test
	public void allNotesGoByEmail() throws Exception {
		MyNotesWithHeadersActivity list = openList();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.exportMenu));
		// With no notes, export starts nothing.
		assertEquals(null, shadowOf(list).getNextStartedActivity());

		Bundle bundle = new Bundle();
		bundle.putLong("ID", new Exhibitor("X01").getId());
		bundle.putString("myNotesObjectType", "EXHIBITOR_TYPE");
		QMCommon.launchDetailsActivity(list, bundle, "MyNoteEditDetails");
		// One exhibitor note is written, so the mail body holds exactly this note.
		write(list, "price list for the team");

		list = openList();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.exportMenu));
		// The mail intent is wrapped in EXTRA_INTENT of the started intent.
		Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("My Notes", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must hold the exhibitor's name line and the "Note: " line. Passing the body as
		// the message prints it if the check fails.
		assertTrue(body, body.contains("Alpine Data AG\n") && body.contains("Note: price list for the team\n"));
	}

	private MyNotesWithHeadersActivity openList() {
		return openFromHome(MyNotesWithHeadersActivity.class);
	}

	/**
	 * Types the note on the editor that the screen opened and saves it with the right button.
	 */
	private static MyNotesDetailsEditActivity write(Activity from, String note) throws Exception {
		// next() takes the editor that the given screen has just started.
		MyNotesDetailsEditActivity edit = next(from, MyNotesDetailsEditActivity.class);
		((EditText) edit.findViewById(R.id.myNoteText)).setText(note);
		edit.findViewById(R.id.rightMiddleBarButton).performClick();
		// Saving closes the editor, which the check confirms before the pause that follows.
		assertTrue(edit.isFinishing());
		// a note's id is the second it was written in
		Thread.sleep(1000);
		return edit;
	}

	private static MyNotesDetailsViewActivity openNote(MyNotesWithHeadersActivity list, int position) {
		ListView listView = (ListView) list.findViewById(R.id.listView);
		// The item click uses the adapter's item id. The viewer that it starts is then taken from
		// the list.
		listView.performItemClick(null, position, listView.getAdapter().getItemId(position));
		return next(list, MyNotesDetailsViewActivity.class);
	}

	/**
	 * A header's title, else the note's text, for each row.
	 */
	private static List<String> rows(MyNotesWithHeadersActivity list) {
		// Header rows carry headerTextView and note rows carry myNotesTextView, so the two ids are
		// passed together.
		return ShownTexts.of((ListView) list.findViewById(R.id.listView), R.id.headerTextView, R.id.myNotesTextView);
	}
}
