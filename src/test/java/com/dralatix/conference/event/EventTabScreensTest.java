package com.dralatix.conference.event;

import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.ShownTexts.events;
import static com.dralatix.conference.start.ShownTexts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.event.details.EventInfoFragment;
import com.dralatix.conference.event.details.EventTabDetailsActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tabbed screens of the events: the event details opened from an agenda row, with My Schedule
 * in the local mode and the device calendar, and the agenda's day-tabs variant.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTabScreensTest {

	/**
	 * A new session for each test; the event data comes from it.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Before
	public void setUp() throws Exception {
		// Set before any screen opens, for every test in this class.
		Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.local;
		// a year earlier, on the same weekdays (times stay): no date is today, the agenda opens on Monday
		EventsTest.moveConference(-364);
	}

	@Test
	public void theDetailsShowTheEventAndTheirMenuAddsItToMyScheduleMarkedInTheAgendaRemovesItAndAddsItToTheCalendar() throws Exception {
		// The third row of Monday's page.
		EventTabDetailsActivity details = openDetails(2);
		assertEquals("Building Offline-First Mobile Apps", text(details, R.id.eventDetailsTitle));
		assertEquals("Monday, Dec 14, 2026", text(details, R.id.eventDetailsDate));
		assertEquals("10:30 AM - 11:30 AM", text(details, R.id.eventDetailsTime));
		assertEquals("Room A - Congress Centre Davos", text(details, R.id.eventDetailsLocation));
		// the four configured tabs; this event has a survey, so its Surveys tab stays
		assertEquals(4, details.getTabWidget().getChildCount());
		// Child 3 is the Surveys tab.
		assertEquals(View.VISIBLE, details.getTabWidget().getChildAt(3).getVisibility());
		// Tab screens are not started by the tab host here, so the info tab is built by hand.
		EventInfoFragment info = tab(details.getTabHost(), "tag0", EventInfoFragment.class);
		assertTrue(shadowOf((WebView) info.findViewById(R.id.eventDetailsWebView)).getLastLoadDataWithBaseURL().data
				.contains("Keep an app useful without a network"));

		Button mySchedule = (Button) menu(details).findViewById(R.id.my_schedule_button);
		assertEquals("Add to My Schedule", mySchedule.getText().toString());
		mySchedule.performClick();
		// Only the third Monday row, the event just added, shows the mark.
		assertEquals(Arrays.asList(false, false, true, false), agendaMarks());

		mySchedule = (Button) menu(details).findViewById(R.id.my_schedule_button);
		assertEquals("Remove from My Schedule", mySchedule.getText().toString());
		mySchedule.performClick();
		assertEquals(Arrays.asList(false, false, false, false), agendaMarks());
		// reopened after the removal, the details offer Add again
		details = openDetails(2);
		assertEquals("Add to My Schedule", ((Button) menu(details).findViewById(R.id.my_schedule_button)).getText().toString());

		// The calendar button opens the device calendar's edit screen for a new event item, with
		// the title filled in.
		menu(details).findViewById(R.id.calendar_button).performClick();
		Intent calendar = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		assertEquals("Building Offline-First Mobile Apps", calendar.getStringExtra("title"));

		// My Note opens the note editor on this event
		details.findViewById(R.id.centerMiddleBarButton).performClick();
		Intent note = shadowOf(details).getNextStartedActivity();
		assertEquals("MyNoteEditDetails", note.getStringExtra("detail_key"));
		// The note is tied to the event's _id; row 2 holds E03.
		assertEquals(new Event("E03").getId(), note.getLongExtra("ID", 0));
		assertEquals("EVENT_TYPE", note.getStringExtra("myNotesObjectType"));
		assertTrue(note.getBooleanExtra("myNoteIsNewNote", false));
	}

	@Test
	public void theAddToMyScheduleButtonTogglesAfterItsDialog() throws Exception {
		// The shared details configuration changes, so the right button becomes Add to My Schedule
		// instead of the popup menu.
		Globals.detailComponents.get("EventDetails").arguments.put("TypeActionBar", "ADD_TO_MY_SCHEDULE");
		EventTabDetailsActivity details = openDetails(1);
		// no survey for this event: its Surveys tab is hidden
		assertEquals(View.GONE, details.getTabWidget().getChildAt(3).getVisibility());
		View button = details.findViewById(R.id.rightMiddleBarButton);
		assertEquals(R.drawable.button_add, shadowOf(button.getBackground()).getCreatedFromResId());

		// Each pass taps, accepts the dialog and runs the looper: the first pass adds and shows
		// the remove icon, the second removes and shows the add icon, so the event ends out of My
		// Schedule.
		for (int drawable : new int[] { R.drawable.button_remove, R.drawable.button_add }) {
			button.performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(drawable, shadowOf(button.getBackground()).getCreatedFromResId());
		}
		assertEquals(Arrays.asList(false, false, false, false), agendaMarks());
	}

	@Test
	public void theDayTabsVariantHasATabPerDateWithItsWeekdayIconOpeningOnToday() throws Exception {
		// the conference moved so that its third day, the 16th, is today (the times stay)
		EventsTest.moveConference(364 + LocalDate.parse(DateTimeExtensions.getCurrentDateString()).toEpochDay()
				- LocalDate.parse("2026-12-16").toEpochDay());
		// The home component now opens the day-tabs agenda in place of the pager.
		Globals.getComponentWithClass(EventsPagerActivity.class).className = EventsTabActivity.class.getName();
		EventsTabActivity agenda = openFromHome(EventsTabActivity.class);

		TabHost tabs = agenda.getTabHost();
		assertEquals(5, tabs.getTabWidget().getChildCount());
		// One tab for each date, and tab 2, the third day, is today.
		assertEquals(2, tabs.getCurrentTab());
		View monday = tabs.getTabWidget().getChildAt(0);
		assertEquals("Dec 14", ((TextView) monday.findViewById(R.id.tab_label)).getText().toString());
		assertEquals(R.drawable.icon_tab_mon, shadowOf(((ImageView) monday.findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId());
		// Tag "tag2" is today's tab.
		ListView today = (ListView) tab(tabs, "tag2", EventTab.class).findViewById(R.id.listView);
		assertEquals(Arrays.asList("Testing Android Apps on the JVM", "Panel: The Future of Conferences", "Networking Reception"), events(today));
	}

	/**
	 * The details of the event in that row of the agenda's first page (Monday).
	 */
	public static EventTabDetailsActivity openDetails(int row) throws Exception {
		// A new agenda each time, so it shows the current My Schedule state.
		EventsPagerActivity agenda = openFromHome(EventsPagerActivity.class);
		ListView monday = EventsTest.pageList(agenda, 0);
		monday.performItemClick(null, row, monday.getAdapter().getItemId(row));
		return next(agenda, EventTabDetailsActivity.class);
	}

	/**
	 * Whether each row of the agenda's Monday shows the My Schedule mark.
	 */
	public static List<Boolean> agendaMarks() throws Exception {
		EventsPagerActivity agenda = openFromHome(EventsPagerActivity.class);
		ListView monday = EventsTest.pageList(agenda, 0);
		List<Boolean> marks = new ArrayList<Boolean>();
		for (int i = 0; i < monday.getAdapter().getCount(); i++) {
			// With no recycled view, getView builds a new row for each index.
			marks.add(monday.getAdapter().getView(i, null, monday).findViewById(R.id.eventMyScheduleInd).getVisibility() == View.VISIBLE);
		}
		return marks;
	}

	/**
	 * The screen of that tab, started as the tab host starts it (Robolectric's tab host keeps the
	 * tabs' intents without starting them).
	 */
	private static <T extends Activity> T tab(TabHost tabs, String tag, Class<T> screen) {
		// The intent is read from the tab spec's shadow and checked against the expected screen
		// before it is built.
		Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The popup under the right button, opened.
	 */
	public static View menu(EventTabDetailsActivity details) throws Exception {
		details.findViewById(R.id.rightMiddleBarButton).performClick();
		// mPopWin is declared on the direct superclass of the details screen. getDeclaredField
		// looks only there, so it fails if the field moves or the screen class gains another
		// level.
		Field popup = details.getClass().getSuperclass().getDeclaredField("mPopWin");
		popup.setAccessible(true);
		// The content of the popup opened by the click above.
		return ((PopupWindow) popup.get(details)).getContentView();
	}
}
