/*
 * Checks the generic components opened from the home screen: a list whose items start their
 * screens, a tab component and web page screens. An item that requires login first starts the
 * login screen for a result; the test logs in and feeds RESULT_OK back, after which the list
 * starts the item's own screen. Tab screens are built from each tab spec's intent, and web screens
 * are checked through the WebView shadow's last load.
 */
package com.dralatix.generic;

import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.EventTab;
import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingFragmentTabActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Literal;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * The generic components from the home screen against the server stand-in: a list whose items
 * open their screens (through the login where an item requires it), a tab component, and web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericComponentsTest {

	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Test
	public void aListsItemsOpenTheirScreensThroughTheLoginWhereRequired() throws Exception {
		// Each item row shows its label in generic_text.
		GenericListActivity more = openFromHome(GenericListActivity.class);
		ListView items = (ListView) more.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Schedule and Invitations", "About"), ShownTexts.of(items, R.id.generic_text));

		// Item 0 requires login, so the tap starts the login details screen for a result instead
		// of the schedule.
		items.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult login = shadowOf(more).getNextStartedActivityForResult();
		assertEquals("LoginDetails", login.intent.getStringExtra("detail_key"));
		// HomeScreen.logIn completes the login that the login intent asks for, before its result
		// is returned.
		HomeScreen.logIn(login.intent);
		// Returning RESULT_OK to the list lets it go on to start the item's screen.
		shadowOf(more).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
		Intent schedule = shadowOf(more).getNextStartedActivity();
		assertEquals(MyScheduleAndMeetingFragmentTabActivity.class.getName(), schedule.getComponent().getClassName());
		// The started schedule screen receives the index of the tapped item.
		assertEquals(0, schedule.getIntExtra("list_item_index", -1));

		// the About item's screen shows its page
		items.performItemClick(null, 1, 1);
		// Item 1 opens a web screen; it is built from the started intent so its page can be read.
		QMWebActivity about = Robolectric.buildActivity(QMWebActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		// The page's data is the item's configured extra text, loaded with a base URL.
		assertEquals(Globals.getComponentWithClass(GenericListActivity.class).listItems.get(1).extra, page(about).data);
	}

	@Test
	public void aTabComponentShowsEachTabsScreenWithItsArgument() throws Exception {
		GenericTabActivity days = openFromHome(GenericTabActivity.class);
		TabHost tabs = days.getTabHost();
		// Each tab spec's intent carries its own componentArgument, which the tab's screen uses to
		// choose its events.
		assertEquals("2026-12-16", shadowOf(shadowOf(tabs).getSpecByTag("tag2")).getContentAsIntent().getStringExtra("componentArgument"));
		Intent tuesday = shadowOf(shadowOf(tabs).getSpecByTag("tag1")).getContentAsIntent();
		assertEquals(EventTab.class.getName(), tuesday.getComponent().getClassName());
		assertEquals("2026-12-15", tuesday.getStringExtra("componentArgument"));
		// The first tab's screen is built from its intent; the three events are those of its
		// argument's day.
		ListView events = (ListView) Robolectric.buildActivity(EventTab.class, tuesday).setup().get().findViewById(R.id.listView);
		assertEquals(Arrays.asList("Keynote: Privacy by Design", "Scaling JSON-RPC Services", "Workshop: Accessible Interfaces"),
				ShownTexts.of(events, R.id.eventRowTitle));
	}

	@Test
	public void webPagesShowALiteralsHtmlOrAUrl() throws Exception {
		// A component given a literal loads that literal's HTML as data with a base URL.
		WebView info = (WebView) openWebPage("ConferenceInfo").findViewById(R.id.qmWebViewWebView);
		assertEquals(Literal.getLiteralStringByKey("conferenceInfoHTML"), shadowOf(info).getLastLoadDataWithBaseURL().data);
		WebView website = (WebView) openWebPage("Website").findViewById(R.id.qmWebViewWebView);
		// A component given a URL loads the URL itself.
		assertEquals("http://www.infoshare.example/", shadowOf(website).getLastLoadedUrl());
	}

	private static ShadowWebView.LoadDataWithBaseURL page(QMWebActivity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.qmWebViewWebView)).getLastLoadDataWithBaseURL();
	}

	private static QMWebActivity openWebPage(String componentType) {
		// Taps the icon on a newly launched home screen rather than session.home.
		return Robolectric.buildActivity(QMWebActivity.class, HomeScreen.tap(HomeScreen.launch(), componentType)).setup().get();
	}
}
