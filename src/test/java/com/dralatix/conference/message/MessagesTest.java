/*
 * Drives the messaging screens in Robolectric against the local conference server: message center,
 * inbox and sent folders, details, compose, search and conversations. Attendees switch devices
 * within one test. Messages are seeded by calling MessagesModule.sendAppMessage as the signed-in
 * attendee. onDeviceOf then empties the local Messages and ReadMessages tables and signs in
 * another attendee, so the next fetch from the server fills the store. Screens open from the home
 * screen or through next, which builds the activity the previous one started. waitFor polls until
 * fetched data is shown.
 */
package com.dralatix.conference.message;

import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.HomeScreen.LAURA;
import static com.dralatix.conference.start.HomeScreen.THOMAS;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static com.dralatix.conference.start.ShownTexts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.conference.message.details.MessageDetailsActivity;
import com.dralatix.conference.search.MessageSearchActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.ReadMessage;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.MessagesModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The message center, compose and conversations from the home screen, with the server stand-in:
 * Laura (A01) and Thomas (A02), each on a device of their own (an empty message store).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * The session provides signIn, the home screen and serverData, the folder that holds the
	 * server's server.db.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	@After
	public void tearDown() {
		// MESSAGING_TYPE_OPTION is a static global, so the email mode one test sets would
		// otherwise carry into later tests.
		Globals.SETTINGS.MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.inApp;
	}

	// job 1: the message center

	@Test
	public void anInboxMessageIsReadRepliedToAndRemoved() throws Exception {
		// Signed in as A02 so send posts from that account; both messages go to A01.
		session.signIn(THOMAS);
		send("A01", "Lunch on Tuesday", "Shall we meet at noon?\nRoom A");
		send("A01", "Slides", "Here are my slides.");
		onDeviceOf(LAURA);
		final MessageCenterActivity center = openFromHome(MessageCenterActivity.class);
		// The center shows the server's Vintage value as its last update time, formatted as month,
		// day, year and clock time.
		final String updated = "Updated: " + DateTimeExtensions.formatTime(serverVintage(), "MMM d, yyyy - h:mm a");
		// waitFor polls until the fetch has filled both the inbox count and the update time.
		waitFor(() -> "2".equals(text(center, R.id.inbox_num)) && updated.equals(text(center, R.id.lastUpdateTimeText)));

		center.findViewById(R.id.inbox).performClick();
		// next returns the activity that the center started.
		MessagesActivity inbox = next(center, MessagesActivity.class);
		ListView list = (ListView) inbox.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Thomas Meier", "Thomas Meier"), ShownTexts.of(list, R.id.messageRowSender));
		// The row order is not asserted, so the position of the lunch message is found by its
		// subject.
		int lunch = ShownTexts.of(list, R.id.messageRowSubject).indexOf("Lunch on Tuesday");
		list.performItemClick(null, lunch, list.getAdapter().getItemId(lunch));
		MessageDetailsActivity details = next(inbox, MessageDetailsActivity.class);
		// The adapter's item id is the Message row _id, so the same record gives the sent time
		// shown on the details screen.
		Message message = new Message(list.getAdapter().getItemId(lunch));
		String date = DateTimeExtensions.formatTime(message.getLong("sentTime"), "MMM d, yyyy - h:mm a");
		assertEquals(Arrays.asList("Lunch on Tuesday", date, "Thomas Meier"), Arrays.asList(text(details, R.id.messageDetailsSubject),
				text(details, R.id.messageDetailsDate), text(details, R.id.messageDetailsFrom)));
		// The body's line break reaches the WebView as <br/> in the loaded HTML.
		assertEquals("Shall we meet at noon?<br/>Room A", shadowOf((WebView) details.findViewById(R.id.messageDetailsBodyWebView)).getLastLoadDataWithBaseURL().data);

		// read: its marker goes, the center counts one unread
		assertTrue(new ReadMessage(message.getString("messageId")).exists());
		// refresh re-queries the list so it reflects the new ReadMessage record.
		inbox.refresh();
		// unreadMarkers reads the lunch row first, then the other: the read one hides its marker,
		// the unread one still shows it.
		assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE), unreadMarkers(list, lunch));
		// A fresh center is opened to read the count again after the reading.
		final MessageCenterActivity again = openFromHome(MessageCenterActivity.class);
		waitFor(() -> "1".equals(text(again, R.id.inbox_num)));

		// the sender opens the attendee details
		details.findViewById(R.id.fromAttendeeView).performClick();
		// The attendee screen is started from the details activity, so its shadow holds the
		// intent.
		Intent attendee = shadowOf(details).getNextStartedActivity();
		assertEquals("AttendeeDetails", attendee.getStringExtra("detail_key"));
		assertEquals(new Attendee("A02").getId(), attendee.getLongExtra("ID", -1));

		// reply, prefilled
		details.findViewById(R.id.rightMiddleBarButton).performClick();
		MessageComposeActivity reply = next(details, MessageComposeActivity.class);
		// The To field gets the sender's name with a trailing ", " separator and the subject gets
		// "Re: ". The body starts with three line breaks, then a header with sender and sent date,
		// then the original text with its real newline.
		assertEquals(Arrays.asList("Thomas Meier, ", "Re: Lunch on Tuesday", "\n\n\nThomas Meier wrote on " + date + ":\n\nShall we meet at noon?\nRoom A"),
				Arrays.asList(text(reply, R.id.messageComposeToAutoComplete), text(reply, R.id.messageComposeSubject), text(reply, R.id.messageComposeBody)));

		// the read one removed from the Inbox by a long press: one unread is left
		longPress(list, lunch, "Remove from Inbox");
		// Only the unread message remains in the Inbox.
		assertEquals(Arrays.asList("Slides"), ShownTexts.of(list, R.id.messageRowSubject));
		final MessageCenterActivity after = openFromHome(MessageCenterActivity.class);
		waitFor(() -> "1".equals(text(after, R.id.inbox_num)));
	}

	@Test
	public void aSentMessageIsForwardedAndTheInboxIsSearched() throws Exception {
		// A02 sends two messages to A01; later A01 sends one to A03, which lands in A01's Sent
		// folder.
		session.signIn(THOMAS);
		send("A01", "Slides", "Here are my slides.");
		send("A01", "Lunch", "Noon at Room A?");
		onDeviceOf(LAURA);
		send("A03", "Workshop", "See you at the workshop.");
		final MessageCenterActivity center = openFromHome(MessageCenterActivity.class);
		// The Inbox count is two; the message A01 sent does not count.
		waitFor(() -> "2".equals(text(center, R.id.inbox_num)));

		// the Sent folder names the recipient and has no search; opening a sent message reads nothing
		center.findViewById(R.id.sent).performClick();
		MessagesActivity sent = next(center, MessagesActivity.class);
		ListView list = (ListView) sent.findViewById(R.id.listView);
		// In the Sent folder the sender column shows the recipient, A03.
		assertEquals(Arrays.asList("Nina Rossi"), ShownTexts.of(list, R.id.messageRowSender));
		// The left bar button, which opens the Inbox search, is gone here.
		assertEquals(View.GONE, sent.findViewById(R.id.leftMiddleBarButton).getVisibility());
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		MessageDetailsActivity details = next(sent, MessageDetailsActivity.class);
		// Opening a sent message writes no ReadMessage record.
		assertFalse(new ReadMessage(new Message(list.getAdapter().getItemId(0)).getString("messageId")).exists());
		// The center bar button forwards the message.
		details.findViewById(R.id.centerMiddleBarButton).performClick();
		MessageComposeActivity forward = next(details, MessageComposeActivity.class);
		// A forward leaves To empty and prefixes the subject with "Fwd: ".
		assertEquals(Arrays.asList("", "Fwd: Workshop"), Arrays.asList(text(forward, R.id.messageComposeToAutoComplete), text(forward, R.id.messageComposeSubject)));

		// the Inbox is searched by sender, then by subject
		center.findViewById(R.id.inbox).performClick();
		MessagesActivity inbox = next(center, MessagesActivity.class);
		inbox.findViewById(R.id.leftMiddleBarButton).performClick();
		final MessageSearchActivity search = next(inbox, MessageSearchActivity.class);
		final ListView found = (ListView) search.findViewById(R.id.listView);
		((TextView) search.findViewById(R.id.searchEditText)).setText("Meier");
		// Both messages from A02 match the sender's surname.
		waitFor(() -> ShownTexts.of(found, R.id.messageRowSubject).size() == 2);
		search.findViewById(R.id.scopeButton).performClick();
		// The scope button opens a popup; click walks its views and clicks the entry labelled
		// "Subject".
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Subject");
		((TextView) search.findViewById(R.id.searchEditText)).setText("Slid");
		// With the scope on subjects, "Slid" matches only one message.
		waitFor(() -> Arrays.asList("Slides").equals(ShownTexts.of(found, R.id.messageRowSubject)));
	}

	@Test
	public void aFetchEndingWhileAMessageIsOpenLeavesItsBody() throws Exception {
		session.signIn(THOMAS);
		send("A01", "Slides", "Here are my slides.");
		onDeviceOf(LAURA);
		final MessageCenterActivity center = openFromHome(MessageCenterActivity.class);
		waitFor(() -> "1".equals(text(center, R.id.inbox_num)));
		center.findViewById(R.id.inbox).performClick();
		MessagesActivity inbox = next(center, MessagesActivity.class);
		ListView list = (ListView) inbox.findViewById(R.id.listView);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		final MessageDetailsActivity details = next(inbox, MessageDetailsActivity.class);

		// another message arrives with a fetch that ends on this screen
		session.signIn(THOMAS);
		send("A01", "Lunch", "Noon at Room A?");
		session.signIn(LAURA);
		// The fetch is started through the details screen's own factory, so it ends while that
		// screen is in front.
		details.mFactory.retrieveMessages();
		// The store holds both messages for A01 once the fetch is done.
		waitFor(() -> Message.getNumberOfMessages("A01") == 2);
		// Runs work posted at the end of the fetch before the body is checked.
		ShadowLooper.idleMainLooper();
		// The shown body must still be the first message's.
		assertEquals("Here are my slides.", shadowOf((WebView) details.findViewById(R.id.messageDetailsBodyWebView)).getLastLoadDataWithBaseURL().data);
	}

	// job 2: compose

	@Test
	public void theComposerSuggestsAttendeesChecksItsFieldsAndDeliversInTheApp() throws Exception {
		// A01's device, with an empty message store.
		onDeviceOf(LAURA);
		MessageCenterActivity center = openFromHome(MessageCenterActivity.class);
		center.findViewById(R.id.rightMiddleBarButton).performClick();
		final MessageComposeActivity compose = next(center, MessageComposeActivity.class);

		// suggested: who accepts messages and publishes a profile (not Peter Brown nor Markus Huber)
		AutoCompleteTextView to = (AutoCompleteTextView) compose.findViewById(R.id.messageComposeToAutoComplete);
		// The To field's adapter is a CursorAdapter, so its filter query can be run directly.
		CursorAdapter suggestions = (CursorAdapter) to.getAdapter();
		// runQueryOnBackgroundThread returns the filtered cursor; the loop reads rows until
		// moveToPosition returns false past the last one.
		Cursor er = suggestions.runQueryOnBackgroundThread("er");
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; er.moveToPosition(i); i++) {
			names.add(suggestions.convertToString(er).toString());
		}
		assertEquals(Arrays.asList("Laura Fischer", "Thomas Meier"), names);

		// subject and body are required, then a recipient
		compose.findViewById(R.id.messageComposeSendButton).performClick();
		assertEquals(compose.getString(R.string.Messages_subjectAndBodyRequiredMessage), ShadowToast.getTextOfLatestToast());
		((TextView) compose.findViewById(R.id.messageComposeSubject)).setText("Coffee");
		((TextView) compose.findViewById(R.id.messageComposeBody)).setText("Coffee at three?");
		compose.findViewById(R.id.messageComposeSendButton).performClick();
		assertEquals("Please enter a recipient.", ShadowToast.getTextOfLatestToast());

		// Recipients are typed as names, each followed by ", ".
		to.setText("Thomas Meier, ");
		compose.findViewById(R.id.messageComposeSendButton).performClick();
		// The compose screen finishes once the send has gone through.
		waitFor(() -> compose.isFinishing());
		assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());

		// On the recipient's device, the fetch must bring the new message.
		onDeviceOf(THOMAS);
		final MessageCenterActivity thomas = openFromHome(MessageCenterActivity.class);
		waitFor(() -> "1".equals(text(thomas, R.id.inbox_num)));
		thomas.findViewById(R.id.inbox).performClick();
		ListView list = (ListView) next(thomas, MessagesActivity.class).findViewById(R.id.listView);
		// Only the first row is read, since the emptied store holds just this message.
		assertEquals(Arrays.asList("Laura Fischer", "Coffee"), Arrays.asList(ShownTexts.of(list, R.id.messageRowSender).get(0), ShownTexts.of(list, R.id.messageRowSubject).get(0)));
	}

	@Test
	public void inEmailModeTheCenterOpensTheComposerWhichSendsByEmail() throws Exception {
		// tearDown sets the mode back to inApp.
		Globals.SETTINGS.MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.email;
		onDeviceOf(LAURA);
		MessageCenterActivity center = openFromHome(MessageCenterActivity.class);
		// In email mode the center finishes at once and has started the compose screen.
		assertTrue(center.isFinishing());
		final MessageComposeActivity compose = next(center, MessageComposeActivity.class);
		((TextView) compose.findViewById(R.id.messageComposeToAutoComplete)).setText(new Attendee("A02").getFullName());
		((TextView) compose.findViewById(R.id.messageComposeSubject)).setText("Coffee");
		((TextView) compose.findViewById(R.id.messageComposeBody)).setText("Coffee at three?");
		// the name is known once the suggestion was shown
		CursorAdapter suggestions = (CursorAdapter) ((AutoCompleteTextView) compose.findViewById(R.id.messageComposeToAutoComplete)).getAdapter();
		// Running the query and converting its first row does what a chosen suggestion does.
		Cursor thomas = suggestions.runQueryOnBackgroundThread("Thomas");
		thomas.moveToFirst();
		suggestions.convertToString(thomas);
		compose.findViewById(R.id.messageComposeSendButton).performClick();
		waitFor(() -> compose.isFinishing());

		// The outgoing mail is checked in the server's own database, opened read-only.
		SQLiteDatabase server = SQLiteDatabase.openDatabase(new File(session.serverData.getRoot(), "server.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor mail = server.rawQuery("SELECT fromEmail, toEmail, subject FROM Outbox", null);
		assertTrue(mail.moveToFirst());
		// The Outbox row holds the sender's and recipient's email addresses and the subject; the
		// two session constants are those addresses.
		assertEquals(Arrays.asList(LAURA, THOMAS, "Coffee"), Arrays.asList(mail.getString(0), mail.getString(1), mail.getString(2)));
		// In email mode no in-app message is stored on the server.
		assertEquals(0, android.database.DatabaseUtils.queryNumEntries(server, "Messages"));
		server.close();
	}

	// job 3: conversations

	@Test
	public void aConversationShowsItsMessagesAndAReplyReachesThePartner() throws Exception {
		session.signIn(THOMAS);
		send("A01", "Hello", "Are you at the keynote?");
		onDeviceOf(LAURA);
		// The conversation list fills once the fetch is done, hence the wait.
		final MessageConversationsActivity conversations = openFromHome(MessageConversationsActivity.class);
		final ListView list = (ListView) conversations.findViewById(R.id.listView);
		// Each row shows the partner's name as title and the message text as content.
		waitFor(() -> Arrays.asList("Thomas Meier").equals(ShownTexts.of(list, R.id.messageTitleText)));
		assertEquals(Arrays.asList("Are you at the keynote?"), ShownTexts.of(list, R.id.messageContentTextView));

		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		final MessageConversationDetailsActivity conversation = next(conversations, MessageConversationDetailsActivity.class);
		assertEquals("Thomas Meier", text(conversation, R.id.titleTextView));
		final ListView messages = (ListView) conversation.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Are you at the keynote?"), ShownTexts.of(messages, R.id.messageContentTextView));
		((TextView) conversation.findViewById(R.id.messageInputEditText)).setText("Yes, second row.");
		conversation.findViewById(R.id.messageSendButton).performClick();
		// The reply appears in the conversation only after its send completes.
		waitFor(() -> ShownTexts.of(messages, R.id.messageContentTextView).contains("Yes, second row."));

		// a new conversation, with Nina
		conversations.findViewById(R.id.rightMiddleBarButton).performClick();
		final MessageConversationDetailsActivity nina = next(conversations, MessageConversationDetailsActivity.class);
		((TextView) nina.findViewById(R.id.whoMultiAutoCompleteTextView)).setText("Nina Rossi, ");
		((TextView) nina.findViewById(R.id.messageInputEditText)).setText("Hi Nina!");
		nina.findViewById(R.id.messageSendButton).performClick();
		final ListView toNina = (ListView) nina.findViewById(R.id.listView);
		// The new conversation lists only its own message.
		waitFor(() -> Arrays.asList("Hi Nina!").equals(ShownTexts.of(toNina, R.id.messageContentTextView)));

		// On A02's device, only what the server holds can be shown.
		onDeviceOf(THOMAS);
		final MessageConversationsActivity his = openFromHome(MessageConversationsActivity.class);
		final ListView hisList = (ListView) his.findViewById(R.id.listView);
		waitFor(() -> Arrays.asList("Laura Fischer").equals(ShownTexts.of(hisList, R.id.messageTitleText)));
		hisList.performItemClick(null, 0, hisList.getAdapter().getItemId(0));
		ListView hisMessages = (ListView) next(his, MessageConversationDetailsActivity.class).findViewById(R.id.listView);
		// A02's conversation holds the greeting and the reply, and the message to A03 is not part
		// of it.
		assertEquals(2, ShownTexts.of(hisMessages, R.id.messageContentTextView).size());
		assertTrue(ShownTexts.of(hisMessages, R.id.messageContentTextView).contains("Yes, second row."));
	}

	/**
	 * The signed-in attendee sends a message in the app.
	 */
	private static void send(String attendeeId, String subject, String body) throws Exception {
		// The web service reports its outcome to this Result, whose succeeded() is called once the
		// request returns.
		ConferenceSession.Result sent = new ConferenceSession.Result();
		// The message goes to one attendee id and is sent as whoever is signed in.
		MessagesModule.sendAppMessage(new JSONRPCWebService(sent), new ArrayList<String>(Arrays.asList(attendeeId)), subject, body);
		sent.succeeded();
	}

	/**
	 * Signs the attendee in on a device of their own: no messages stored yet.
	 */
	private void onDeviceOf(String email) throws Exception {
		// Both tables in UserInfoDB.db are cleared, so the next fetch starts from an empty store
		// and no message counts as read.
		Database.clearTable("Messages", "UserInfoDB.db");
		Database.clearTable("ReadMessages", "UserInfoDB.db");
		session.signIn(email);
	}

	/**
	 * Reads the single value of the server's Vintage table, which the center shows as its last
	 * update time.
	 */
	private long serverVintage() {
		SQLiteDatabase server = SQLiteDatabase.openDatabase(new File(session.serverData.getRoot(), "server.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		long vintage = android.database.DatabaseUtils.longForQuery(server, "SELECT v FROM Vintage", null);
		server.close();
		return vintage;
	}

	/**
	 * Returns the unread-marker visibility of both rows of a two-row list, starting at row first.
	 * (first + i) % 2 wraps around: first = 1 gives rows 1 then 0.
	 */
	private static List<Integer> unreadMarkers(ListView list, int first) {
		ArrayList<Integer> markers = new ArrayList<Integer>();
		for (int i = 0; i < 2; i++) {
			markers.add(list.getAdapter().getView((first + i) % 2, null, list).findViewById(R.id.messageUnreadIndImageView).getVisibility());
		}
		return markers;
	}

	/**
	 * A long press on the row, then the item of its context menu.
	 */
	private static void longPress(ListView list, int position, String item) {
		// Lets the list lay out its children before getChildAt is used.
		ShadowLooper.idleMainLooper();
		// getChildAt counts from the first visible row, so that offset is subtracted;
		// showContextMenuForChild returns true when a menu is shown.
		assertTrue(list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition())));
		// The context menu is shown as the latest dialog.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Each item whose label matches is clicked; if none matches, nothing is clicked and
			// nothing fails.
			if (item.equals(items.getAdapter().getItem(i).toString())) {
				items.performItemClick(null, i, i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Walks the view tree depth first and clicks each TextView whose text equals the given one; a
	 * match does not stop the walk into further children.
	 */
	private static void click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			click(((android.view.ViewGroup) view).getChildAt(i), text);
		}
	}
}
