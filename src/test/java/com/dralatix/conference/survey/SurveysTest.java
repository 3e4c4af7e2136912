/*
 * Drives the survey and poll screens through Robolectric, starting each screen from its home icon
 * with open() and following every started screen with session.next. Rows are read and tapped
 * through ShownTexts. Question dialogs are reached only through ShadowDialog.getLatestDialog, so a
 * question must be opened before its dialog is read. Sending answers goes to the server over the
 * web service and completes later, so the tests that send wait with waitFor, or for a toast or
 * dialog, before they assert. Helpers at the end build list rows with getView(i, null, list), so
 * reading them does not depend on the list having been laid out.
 */
package com.dralatix.conference.survey;

import static com.dralatix.conference.start.HomeScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.details.EventTabDetailsActivity;
import com.dralatix.conference.start.ApplicationStartTest;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.conference.survey.details.SurveyDetailsActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.CompletedPoll;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.SurveysModule;

import conferenceserver.ConferenceServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Surveys and polls from the home screen and the event details, Laura (A01) logged in, with the
 * server stand-in: the general survey SS01 (a radio-button, a check-box and an open question),
 * the session surveys SS02 (E03) and SS05 (E06), the general poll SS03, the session poll SS04.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApplicationStartTest.DeviceDialogs.class)
public class SurveysTest {

	/**
	 * The rule logs in the attendee HomeScreen.LAURA before each test and exposes the home screen
	 * as session.home, which every open() call taps.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession(HomeScreen.LAURA);

	@Test
	public void eachListShowsItsCategoryUnderHeadersAndTheEventsTabItsSurveys() throws Exception {
		// ShownTexts.of takes, for each row, the first visible view among the title and header
		// ids, so headers and titles come out in list order. "Session Feedback" appears twice
		// because SS02 and SS05 both carry that title.
		ListView surveys = list(open("Surveys", SurveysActivity.class));
		assertEquals(Arrays.asList("General", "Conference Feedback", "Sessions", "Session Feedback", "Session Feedback"), ShownTexts.of(surveys, R.id.surveyRowTitle, R.id.headerTextView));
		// Rows count headers too: 0 "General", 1 the general survey, 2 "Sessions", 3 the first
		// session survey, whose location view is read here.
		assertEquals("Building Offline-First Mobile Apps", text(surveys, 3, R.id.surveyRowLocation));
		assertEquals(Arrays.asList("General", "Favourite Track", "Sessions", "Was this session useful?"), ShownTexts.of(list(open("Polls", SurveysActivity.class)), R.id.surveyRowTitle, R.id.headerTextView));

		// The tab content screens are built by the tab helper from each tab spec's intent, not by
		// the tab host.
		TabHost tabs = open("SurveysTabs", SurveysTabActivity.class).getTabHost();
		// tag1 lists only the session category and tag2 only the general one, each under its own
		// header.
		assertEquals(Arrays.asList("Sessions", "Session Feedback", "Session Feedback"), ShownTexts.of(list(tab(tabs, "tag1", SurveysTab.class)), R.id.surveyRowTitle, R.id.headerTextView));
		assertEquals(Arrays.asList("General", "Favourite Track"), ShownTexts.of(list(tab(tabs, "tag2", SurveysTab.class)), R.id.surveyRowTitle, R.id.headerTextView));

		// the event details (the Info and Surveys tabs: Robolectric's tab host cannot hide an empty tab)
		ArrayList<QMTab> eventTabs = Globals.detailComponents.get("EventDetails").tabs;
		// subList(1, size - 1).clear() removes every tab between the first and the last, so with
		// five tabs only indexes 0 and 4 stay; the kept last tab is then reached as "tag1" below.
		// This edits the shared Globals configuration.
		eventTabs.subList(1, eventTabs.size() - 1).clear();
		Bundle extras = new Bundle();
		// The details screen looks its event up by local row id, so the id is taken from the
		// record with object id E03.
		extras.putLong("ID", new Event("E03").getId());
		Activity from = (Activity) surveys.getContext();
		// Launched from the surveys screen, so session.next can take the started intent from that
		// activity.
		QMCommon.launchDetailsActivity(from, extras, "EventDetails");
		EventTabDetailsActivity details = session.next(from, EventTabDetailsActivity.class);
		EventSurveysFragment eventSurveys = tab(details.getTabHost(), "tag1", EventSurveysFragment.class);
		ListView eventList = list(eventSurveys);
		// E03 has one survey, and its tab shows no header row, only that survey's title.
		assertEquals(Arrays.asList("Session Feedback"), ShownTexts.of(eventList, R.id.surveyRowTitle, R.id.headerTextView));
		assertEquals("Room A", text(eventList, 0, R.id.surveyRowLocation));
		ShownTexts.tap(eventList, R.id.surveyRowTitle, "Session Feedback");
		// The tap's started intent is followed to the details screen, and its "ID" row id is
		// mapped back to SS02 to prove the right survey opened.
		SurveyDetailsActivity survey = session.next(eventSurveys, SurveyDetailsActivity.class);
		assertEquals("SS02", new SurveySession(survey.getIntent().getLongExtra("ID", 0)).getObjectId());
	}

	@Test
	public void aSurveyIsSentOnceEveryQuestionIsAnsweredThenMarkedAndNotOpenedAgain() throws Exception {
		ListView surveys = list(open("Surveys", SurveysActivity.class));
		ShownTexts.tap(surveys, R.id.surveyRowTitle, "Conference Feedback");
		final SurveyDetailsActivity survey = session.next((Activity) surveys.getContext(), SurveyDetailsActivity.class);
		// The details screen shows the survey's title in its header view.
		assertEquals("Conference Feedback", ((TextView) survey.findViewById(R.id.headerTextView)).getText().toString());

		// one choice, several choices, a blank text: not complete
		question(survey, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		// Question 1 takes several choices: item views toggle days while the dialog stays open,
		// and only the positive button commits them.
		question(survey, 1);
		AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicking the item views at indexes 0 and 2 checks two days; the subtitle later shows
		// them joined by a newline.
		for (int day : new int[] { 0, 2 }) {
			days.getListView().getAdapter().getView(day, null, days.getListView()).performClick();
		}
		days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Text of only spaces counts as no answer, so the submit below is refused with the alert
		// and nothing is sent.
		answerText(survey, 2, "   ");
		submit(survey);
		assertEquals("Please answer all the questions before you submit.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// Answering question 2 again replaces the blank text; the other two answers are kept.
		answerText(survey, 2, "More coffee");
		// Each question row's subtitle shows its answer: choice 1 of the first question reads
		// "Good".
		assertEquals(Arrays.asList("Good", "Monday\nWednesday", "More coffee"), subtitles(survey));
		// This submit passes the check and asks for confirmation; its positive button sends the
		// answers.
		submit(survey);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The answers are sent in the background; the screen finishes once the send is done, so
		// the toast is read only after that.
		waitFor(() -> survey.isFinishing());
		assertEquals("Thank you for answering \"Conference Feedback\".", ShadowToast.getTextOfLatestToast());

		// the server has every answer; the list marks it and does not open it again
		ConferenceSession.Result result = new ConferenceSession.Result() {
			// The server's completed list must hold exactly SS01; super then releases
			// result.await().
			public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
				assertEquals(1, list.size());
				assertEquals("SS01", list.get(0).getString("surveySessionId"));
				super.webServiceCallback(list, bundle);
			}
		};
		// Fetching the completed surveys stores them locally, which is what the reopened list
		// reads to mark rows.
		SurveysModule.getCompletedSurveys(new JSONRPCWebService(result));
		result.await();
		surveys = list(open("Surveys", SurveysActivity.class));
		// Row 1 is "Conference Feedback" after the "General" header; row 3, a session survey,
		// keeps its indicator INVISIBLE, so it still takes space.
		assertEquals(View.VISIBLE, surveys.getAdapter().getView(1, null, surveys).findViewById(R.id.surveyRowCompleteInd).getVisibility());
		assertEquals(View.INVISIBLE, surveys.getAdapter().getView(3, null, surveys).findViewById(R.id.surveyRowCompleteInd).getVisibility());
		ShownTexts.tap(surveys, R.id.surveyRowTitle, "Conference Feedback");
		// Tapping the completed row starts no screen.
		assertNull(shadowOf((Activity) surveys.getContext()).getNextStartedActivity());
	}

	@Test
	public void aPollQuestionIsSentFromItsDialogAndLocked() throws Exception {
		SurveyDetailsActivity poll = openPoll();
		question(poll, 0);
		AlertDialog tracks = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button with nothing chosen sends nothing; idling the main looper lets the
		// posted toast show.
		tracks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Please choose or write an answer first.", ShadowToast.getTextOfLatestToast());

		// Opening the question again shows the same dialog, so the kept tracks reference is still
		// the one on screen.
		question(poll, 0);
		tracks.getListView().performItemClick(null, 2, 0);
		tracks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The answer is sent in the background, so the test waits for the thank-you toast rather
		// than checking at once.
		waitFor(() -> "Thank you for answering \"Favourite Track\".".equals(ShadowToast.getTextOfLatestToast()));
		// A freshly built row 0 reflects the stored completion: indicator shown and the row
		// disabled.
		View row = poll.getQuestionCursorAdapter().getView(0, null, list(poll));
		assertEquals(View.VISIBLE, row.findViewById(R.id.surveyRowCompleteInd).getVisibility());
		assertFalse(poll.getQuestionCursorAdapter().isEnabled(0));
		// A tap on the disabled row opens no dialog, so the latest dialog stays the same object.
		Dialog shown = ShadowDialog.getLatestDialog();
		question(poll, 0);
		assertTrue(shown == ShadowDialog.getLatestDialog());

		ListView polls = list(open("Polls", SurveysActivity.class));
		// In the polls list, row 1 ("Favourite Track" after its header) is marked too.
		assertEquals(View.VISIBLE, polls.getAdapter().getView(1, null, polls).findViewById(R.id.surveyRowCompleteInd).getVisibility());
	}

	@Test
	public void aPollAnswerThatCannotBeSentSaysSoAndStaysOpen() throws Exception {
		SurveyDetailsActivity poll = openPoll();
		// With the server stopped, sending the chosen answer fails.
		ConferenceServer.stop();
		question(poll, 0);
		AlertDialog tracks = (AlertDialog) ShadowDialog.getLatestDialog();
		tracks.getListView().performItemClick(null, 0, 0);
		tracks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for an alert other than the question dialog, which is the one the failed send
		// shows.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != tracks);
		assertEquals("Your answers could not be sent. Please try again later.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// After the failure the row stays enabled and no CompletedPoll record exists for SS03/Q06,
		// so the poll can be answered again.
		assertTrue(poll.getQuestionCursorAdapter().isEnabled(0));
		assertFalse(new CompletedPoll("SS03", "Q06").exists());
	}

	private SurveyDetailsActivity openPoll() {
		ListView polls = list(open("Polls", SurveysActivity.class));
		ShownTexts.tap(polls, R.id.surveyRowTitle, "Favourite Track");
		return session.next((Activity) polls.getContext(), SurveyDetailsActivity.class);
	}

	/**
	 * The screen that the home icon of that component type opens.
	 */
	private <T extends Activity> T open(String type, Class<T> screen) {
		// HomeScreen.tap returns the intent the icon would start; the class check fails early if
		// the icon leads somewhere else.
		Intent intent = HomeScreen.tap(session.home, type);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its lists are filled before get() returns it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The screen of that tab, started as the tab host starts it.
	 */
	private static <T extends Activity> T tab(TabHost tabs, String tag, Class<T> screen) {
		// The tab's content intent is read from its spec through the shadows and built with
		// Robolectric, as the host would start it.
		Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView);
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static void question(SurveyDetailsActivity survey, int row) {
		ListView questions = list(survey);
		// performItemClick with a null view passes only position and id, so the screen's click
		// handler must not rely on the row view.
		questions.performItemClick(null, row, questions.getAdapter().getItemId(row));
	}

	private static void answerText(SurveyDetailsActivity survey, int row, String text) {
		question(survey, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.commentEditText1)).setText(text);
		dialog.findViewById(R.id.okButton).performClick();
	}

	/**
	 * Taps Submit, the list's footer.
	 */
	private static void submit(SurveyDetailsActivity survey) {
		// The list adapter includes the Submit footer as its last item; the question adapter used
		// by subtitles does not, so its count is only the questions.
		ListAdapter questions = list(survey).getAdapter();
		questions.getView(questions.getCount() - 1, null, list(survey)).performClick();
	}

	private static List<String> subtitles(SurveyDetailsActivity survey) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < survey.getQuestionCursorAdapter().getCount(); i++) {
			// Rows are built from the question adapter, so the three subtitles match the three
			// questions with no footer.
			View row = survey.getQuestionCursorAdapter().getView(i, null, list(survey));
			texts.add(((TextView) row.findViewById(R.id.listSubtitleRowSubtitle)).getText().toString());
		}
		return texts;
	}
}
