/*
 * Robolectric tests of the meeting screens reached through the schedule-and-meetings pager.
 * Several attendees sign in one after another through session.signIn on the same session. A
 * meeting is created with its date and time chosen in the picker dialogs and then sent. Each
 * invitee then finds it on the pager's second page, one of them accepts with a message, and the
 * owner reads the response and cancels the meeting. Each step that depends on the server is polled
 * with waitFor until the expected state appears, and two helpers read the meeting details rows and
 * the local read flag.
 */
package com.dralatix.conference.quickmeeting;

import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.ConferenceSession.pageList;
import static com.dralatix.conference.start.HomeScreen.LAURA;
import static com.dralatix.conference.start.HomeScreen.THOMAS;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static com.dralatix.conference.start.ShownTexts.events;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingPagerActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.User;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The meeting screens, reached from the schedule-and-meetings pager of the home screen, with the
 * server stand-in: Laura (A01) invites Thomas (A02) and Nina (A03) on the same device.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickMeetingTest {

	/**
	 * Sign-in name for the invitee whose attendee id is A03.
	 */
	private static final String NINA = "nina.rossi@clearview.example";

	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Test
	public void aNewMeetingReachesBothInviteesAndTheOwnerSeesTheAcceptanceWithItsMessage() throws Exception {
		session.signIn(LAURA);
		MyScheduleAndMeetingPagerActivity pager = openFromHome(MyScheduleAndMeetingPagerActivity.class);
		pager.findViewById(R.id.rightMiddleBarButton).performClick();
		// The right bar button of the pager opens the new-meeting screen.
		final QuickMeetingNew newMeeting = next(pager, QuickMeetingNew.class);
		((TextView) newMeeting.findViewById(R.id.titleEditText)).setText("Roadmap review");
		((TextView) newMeeting.findViewById(R.id.locationEditText)).setText("Booth 4");
		((TextView) newMeeting.findViewById(R.id.whoMultiAutoCompleteTextView)).setText("Thomas Meier, Nina Rossi, ");
		// Both dates get the same day, and the meeting runs from hour 10 to hour 11.
		pick(newMeeting, R.id.fromDateButton, R.id.fromTimeButton, 10);
		pick(newMeeting, R.id.toDateButton, R.id.toTimeButton, 11);
		// The date button shows the picked day in its own text format.
		assertEquals("Wed, Dec 16, 2026", ((TextView) newMeeting.findViewById(R.id.fromDateButton)).getText().toString());
		newMeeting.findViewById(R.id.meetingSendButton).performClick();
		// Sending is asynchronous, so the test polls until the screen has finished.
		waitFor(() -> newMeeting.isFinishing());

		// The second invitee signs in last, so the pager left over after the loop belongs to that
		// invitee; the accept below relies on this.
		for (String invitee : new String[] { NINA, THOMAS }) {
			session.signIn(invitee);
			pager = openFromHome(MyScheduleAndMeetingPagerActivity.class);
			final ListView invites = pageList(pager, 1);
			// Invitations arrive from the server after the pager opens, so the list is polled for
			// the title.
			waitFor(() -> events(invites).contains("Roadmap review"));
			// Row 2 is the meeting, below the invites header and its date header.
			assertEquals(Arrays.asList("Meeting Invites", "Wednesday December 16", "Roadmap review"), events(invites));
		}
		// Thomas opens the invitation and accepts it with a message
		ListView invites = pageList(pager, 1);
		invites.performItemClick(null, 2, invites.getAdapter().getItemId(2));
		final QuickMeetingResponseDetails invitation = next(pager, QuickMeetingResponseDetails.class);
		assertEquals("Laura Fischer", ((TextView) invitation.findViewById(R.id.inviterTextView)).getText().toString());
		// The time range shows the hours picked, 10 to 11, in a 12-hour format.
		assertEquals("10:00 AM - 11:00 AM", ((TextView) invitation.findViewById(R.id.timeTextView)).getText().toString());
		((TextView) invitation.findViewById(R.id.meetingReseponseMessageEditText)).setText("See you there");
		invitation.findViewById(R.id.acceptButton).performClick();
		// The response label changes once the server has taken the acceptance, so it is polled.
		waitFor(() -> "Accepted".equals(((TextView) invitation.findViewById(R.id.responseTextView)).getText().toString()));

		// Laura finds the response, and reading it marks it read on the server
		session.signIn(LAURA);
		pager = openFromHome(MyScheduleAndMeetingPagerActivity.class);
		final ListView responses = pageList(pager, 1);
		waitFor(() -> events(responses).contains("Invite Responses"));
		// The +2 skips the responses header and the row after it, which lands on the meeting row.
		int row = events(responses).indexOf("Invite Responses") + 2;
		responses.performItemClick(null, row, responses.getAdapter().getItemId(row));
		final QuickMeetingDetails details = next(pager, QuickMeetingDetails.class);
		// Each attendee row gives two texts, name then status. The accepted invitee's status
		// includes the message.
		assertEquals(Arrays.asList("Nina Rossi", "No response yet", "Thomas Meier", "Accepted: See you there"),
				texts((ListView) details.findViewById(R.id.attendeeListView)));
		// Opening the details is expected to set the accepting invitee's read flag in the local
		// database.
		waitFor(() -> hasRead("A02"));

		// Laura cancels the meeting: Nina's next fetch takes it off her invitations
		details.findViewById(R.id.cancelButton).performClick();
		// The cancel click finishes the details screen once it is done, so the test polls for
		// that.
		waitFor(() -> details.isFinishing());
		session.signIn(NINA);
		// The stored timestamp is read before opening the pager, so a later change shows that a
		// fetch has finished.
		final String fetched = User.getMeetingLastUpdateTimeStamp();
		openFromHome(MyScheduleAndMeetingPagerActivity.class);
		waitFor(() -> !fetched.equals(User.getMeetingLastUpdateTimeStamp()));
		// After that fetch, the cancelled meeting no longer appears among A03's invitations.
		assertEquals(0, Meeting.getMeetingInvitesForAttendee("A03").getCount());
	}

	@Test
	public void anAttendeesInvitationOpensTheNewMeetingWithThatInvitee() throws Exception {
		session.signIn(LAURA);
		// what attendee details hand on: the attendee's _id
		Intent invite = new Intent(RuntimeEnvironment.getApplication(), QuickMeetingNew.class).putExtra("detail_key", "QuickMeetingNew")
				.putExtra("ID", new Attendee("A03").getId());
		QuickMeetingNew newMeeting = Robolectric.buildActivity(QuickMeetingNew.class, invite).setup().get();
		// The invitee field is filled with the attendee's name and a separator ready for the next
		// name.
		assertEquals("Nina Rossi, ", ((TextView) newMeeting.findViewById(R.id.whoMultiAutoCompleteTextView)).getText().toString());
	}

	/**
	 * Picks 16 December 2026 and the hour in the date and time dialogs of the two buttons.
	 */
	private static void pick(QuickMeetingNew screen, int dateButton, int timeButton, int hour) {
		screen.findViewById(dateButton).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 11 is the twelfth month, because the picker counts months from 0.
		date.updateDate(2026, 11, 16);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling applies the date choice before the time dialog opens.
		ShadowLooper.idleMainLooper();
		screen.findViewById(timeButton).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled again, so the time choice is on the buttons before the next call
		// reads them.
		ShadowLooper.idleMainLooper();
	}

	private static List<String> texts(ListView list) {
		java.util.ArrayList<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from scratch with a null convertView, so every row's texts are
			// read even if the list has not drawn them.
			android.view.View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
			texts.add(((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		}
		return texts;
	}

	private static boolean hasRead(String attendeeId) {
		Cursor link = new ActiveRecord.QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("hasRead").setFrom("AttendeeMeetingLinks")
				.setWhereClause("attendeeId", attendeeId).execute();
		// The link counts as read only when there is exactly one row for the attendee and its
		// hasRead value is 1.
		boolean read = link.getCount() == 1 && link.getInt(0) == 1;
		link.close();
		return read;
	}
}
