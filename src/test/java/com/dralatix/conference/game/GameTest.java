/*
 * Plays the booth game screen as a signed-in attendee: the rules tab's HTML, the booth list
 * grouped under headers, two QR check-ins at the same booth, and the leaderboard page. Pages are
 * the ViewPager's fragments, found by their switcher tag, and web pages are read from the shadow's
 * last loadDataWithBaseURL data. Scans reuse QRCodeScanTest's image maker, pointed at this test's
 * temporary folder.
 */
package com.dralatix.conference.game;

import static com.dralatix.conference.start.HomeScreen.waitFor;
import static com.dralatix.conference.qrcode.QRCodeScanTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.qrcode.QRCodeScanTest;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.quickstart.model.Literal;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The booth game from the home screen, signed in as Laura, against the server stand-in: the
 * rules, the game's booths, the leaderboard, and a booth's QR code scanned with the camera
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Holds the QR images that the scans read; it is handed to QRCodeScanTest before qrImage is
	 * called.
	 */
	@Rule
	public TemporaryFolder images = new TemporaryFolder();

	@Rule
	public ConferenceSession session = new ConferenceSession(HomeScreen.LAURA);

	@Test
	public void rulesBoothsLeaderboardAndACheckInByScan() throws Exception {
		// Builds the activity from the intent that tapping the game icon starts; the controller is
		// kept because scan needs it.
		ActivityController<GameFragmentActivity> game = Robolectric.buildActivity(GameFragmentActivity.class,
				HomeScreen.tap(HomeScreen.launch(), GameFragmentActivity.class)).setup();
		final GameFragmentActivity screen = game.get();
		assertEquals("Rules", ((TextView) ((ViewGroup) screen.findViewById(R.id.fixed_tabs)).getChildAt(0)).getText().toString());
		// The rules page shows the literal stored under gameInstructionsRulesHTML unchanged.
		assertEquals(Literal.getLiteralStringByKey("gameInstructionsRulesHTML"), shadowOf(webView(screen, 0)).getLastLoadDataWithBaseURL().data);

		final ListView booths = (ListView) page(screen, 1).findViewById(R.id.listView);
		// The booth list's adapter arrives after loading, so the test waits for it before reading
		// rows.
		waitFor(() -> booths.getAdapter() != null);
		// Headers and company names interleave in row order, so row 4 is the last exhibitor, whose
		// completion mark starts hidden.
		assertEquals(Arrays.asList("Services", "Northwind Cloud", "Software", "Alpine Data AG", "Lakeside Apps"),
				ShownTexts.of(booths, R.id.headerTextView, R.id.exhibitorTitleTextView));
		assertEquals(View.GONE, checkMark(booths, 4));

		// Lakeside's code checks in: the server's message, and the booth is marked
		QRCodeScanTest codes = new QRCodeScanTest();
		codes.images = images;
		// The bar button opens the scanner, and scan then feeds it the image of the code for
		// exhibitor X02.
		screen.findViewById(R.id.rightMiddleBarButton).performClick();
		scan(game, codes.qrImage("X02"));
		waitFor(() -> ("Success!  You have checked in to Exhibitor: Lakeside Apps.").equals(ShadowToast.getTextOfLatestToast()));
		// After the toast, a dialog counts the visited booths, here one of three.
		assertEquals("You have visited 1 of 3 booths of the game.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The list refreshes after the check-in, so the mark on row 4 is polled until it is
		// visible.
		waitFor(() -> checkMark(booths, 4) == View.VISIBLE);

		// a second check-in there is refused with the server's message
		screen.findViewById(R.id.rightMiddleBarButton).performClick();
		// Scanning the same code again is answered with the refusal toast.
		scan(game, codes.qrImage("X02"));
		waitFor(() -> ("You have already checked in to Lakeside Apps.").equals(ShadowToast.getTextOfLatestToast()));

		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
		// Page 2 loads its HTML only after it is selected, so the wait requires data first and
		// then the attendee's entry with one visit.
		waitFor(() -> shadowOf(webView(screen, 2)).getLastLoadDataWithBaseURL() != null
				&& shadowOf(webView(screen, 2)).getLastLoadDataWithBaseURL().data.contains("<li>Laura Fischer: 1</li>"));
		assertTrue(shadowOf(webView(screen, 2)).getLastLoadDataWithBaseURL().data.contains("You have visited 1 of 3 booths."));
	}

	private static View page(GameFragmentActivity screen, int position) {
		// Pager fragments are tagged android:switcher:<pager id>:<position>, so the page is looked
		// up by that tag and must already have been created.
		Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return page.getView();
	}

	private static WebView webView(GameFragmentActivity screen, int position) {
		return (WebView) page(screen, position).findViewById(R.id.qmWebViewWebView);
	}

	private static int checkMark(ListView list, int row) {
		// Builds the row's view afresh and returns the visibility of its completion mark,
		// View.GONE or View.VISIBLE as checked above.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.exhibitorRowCompleteInd).getVisibility();
	}
}
