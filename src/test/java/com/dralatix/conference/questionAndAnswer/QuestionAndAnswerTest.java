/*
 * Robolectric tests of session Q&A: the list of sessions that take questions, the question screen,
 * and the search. The list shows a disabled instruction row, then date headers, each followed by
 * its sessions. Clicking a session starts QuestionAndAnswerDetailsActivity with that event's id.
 * send() fills in the question and taps send, and sent() is polled until the screen has finished
 * and the confirmation toast has appeared. The last checks read the Posts table of server.db under
 * session.serverData.
 */
package com.dralatix.conference.questionAndAnswer;

import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.conference.search.QuestionAndAnswerSearchActivity;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.quickstart.model.Event;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Session Q&A from the home screen, logged in as Laura, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionAndAnswerTest {

	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Before
	public void setUp() throws Exception {
		// Tapping the entry while logged out starts the login request that logIn then completes.
		HomeScreen.tap(session.home, QuestionAndAnswerActivity.class);
		HomeScreen.logIn(shadowOf(session.home).getNextStartedActivityForResult().intent);
	}

	@Test
	public void theSessionsThatTakeQuestionsAreListedByDateAndOpenTheirQuestion() throws Exception {
		QuestionAndAnswerActivity sessions = openFromHome(QuestionAndAnswerActivity.class);
		ListView list = (ListView) sessions.findViewById(R.id.listView);
		// ShownTexts.events returns headers and session titles but not the instruction row, so its
		// positions are one less than the list's positions.
		assertEquals(Arrays.asList("Monday December 14", "Opening Keynote: Sharing Information in 2027", "Building Offline-First Mobile Apps",
				"Tuesday December 15", "Keynote: Privacy by Design", "Scaling JSON-RPC Services", "Wednesday December 16",
				"Testing Android Apps on the JVM", "Panel: The Future of Conferences", "Thursday December 17", "Secure Storage on Mobile Devices",
				"Friday December 18", "Lessons from Ten Years of Event Apps", "Closing Keynote"), ShownTexts.events(list));
		// the instructions above the sessions take no tap
		assertFalse(list.getAdapter().isEnabled(0));

		// Position 3 counts the instruction row, the first date header and the first session, so
		// it is the second session of the first day, event E03.
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		Intent question = shadowOf(sessions).getNextStartedActivity();
		assertEquals(QuestionAndAnswerDetailsActivity.class.getName(), question.getComponent().getClassName());
		assertEquals(new Event("E03").getId(), question.getLongExtra("ID", 0));
	}

	@Test
	public void questionsForASessionAndGeneralOnesReachTheServerAndAnEmptyOneIsRefused() throws Exception {
		QuestionAndAnswerActivity sessions = openFromHome(QuestionAndAnswerActivity.class);
		ListView list = (ListView) sessions.findViewById(R.id.listView);
		// Position 8 is the first session of the third day, the one whose questions are checked as
		// E08 below.
		list.performItemClick(null, 8, list.getAdapter().getItemId(8));
		QuestionAndAnswerDetailsActivity ask = next(sessions, QuestionAndAnswerDetailsActivity.class);

		// A question of only spaces is refused with an alert, and the screen stays open.
		send(ask, "   ");
		assertEquals("Please enter a question before sending.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(ask.isFinishing());
		send(ask, "How do you test the camera?");
		// Sending finishes asynchronously, so the test polls instead of asserting at once.
		HomeScreen.waitFor(sent(ask));

		// the centre button asks a question of no session
		sessions.findViewById(R.id.centerMiddleBarButton).performClick();
		// The centre button opens the question screen with no session behind it.
		ask = next(sessions, QuestionAndAnswerDetailsActivity.class);
		send(ask, "Where is the cloakroom?");
		HomeScreen.waitFor(sent(ask));

		SQLiteDatabase server = SQLiteDatabase.openDatabase(new File(session.serverData.getRoot(), "server.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(server, "Posts", "attendeeId = 'A01' AND eventId = 'E08' AND text = 'How do you test the camera?'"));
		// The general question is stored with no session id.
		assertEquals(1, DatabaseUtils.queryNumEntries(server, "Posts", "attendeeId = 'A01' AND eventId = '' AND text = 'Where is the cloakroom?'"));
		// Exactly two posts in all confirms that the refused blank question never reached the
		// server.
		assertEquals(2, DatabaseUtils.queryNumEntries(server, "Posts"));
		server.close();
	}

	@Test
	public void theSearchFindsTheSessionsThatTakeQuestionsByTitle() throws Exception {
		QuestionAndAnswerActivity sessions = openFromHome(QuestionAndAnswerActivity.class);
		sessions.findViewById(R.id.rightMiddleBarButton).performClick();
		QuestionAndAnswerSearchActivity search = Robolectric.buildActivity(QuestionAndAnswerSearchActivity.class,
				shadowOf(sessions).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.searchEditText)).setText("key");
		final ListView list = (ListView) search.findViewById(R.id.listView);
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may still be null, or empty, until the search has been applied, so
				// both are checked.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// "key" matches each title that contains "Keynote", so the match is case-insensitive. The
		// results come under a single Events header at position 0.
		assertEquals(Arrays.asList("Events", "Opening Keynote: Sharing Information in 2027", "Keynote: Privacy by Design", "Closing Keynote"),
				ShownTexts.events(list));

		// Position 2 is the second match, event E05, which opens under the
		// QuestionAndAnswerDetails key.
		list.performItemClick(null, 2, list.getAdapter().getItemId(2));
		Intent question = shadowOf(search).getNextStartedActivity();
		assertEquals("QuestionAndAnswerDetails", question.getStringExtra("detail_key"));
		assertEquals(new Event("E05").getId(), question.getLongExtra("ID", 0));
	}

	private static void send(QuestionAndAnswerDetailsActivity ask, String question) {
		((EditText) ask.findViewById(R.id.questionAndAnswerEditText)).setText(question);
		ask.findViewById(R.id.questionAndAnswerSendButton).performClick();
	}

	private static Callable<Boolean> sent(final QuestionAndAnswerDetailsActivity ask) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions must hold, because the toast alone could come before the screen
				// finishes, or the other way round.
				return ask.isFinishing() && "Question sent".equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
