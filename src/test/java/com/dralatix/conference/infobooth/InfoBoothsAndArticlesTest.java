/*
 * Opens the info booth list and the article list from the home screen, follows a row to its detail
 * screen through the started intent, and checks that links leave the app as ACTION_VIEW intents.
 * Rows are found and tapped by their shown text with ShownTexts. Web content is read from the
 * shadow WebView's last loadDataWithBaseURL call.
 */
package com.dralatix.conference.infobooth;

import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.article.ArticlesActivity;
import com.dralatix.conference.article.details.ArticleDetailsActivity;
import com.dralatix.conference.infobooth.details.InfoBoothDetailsActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.ShownTexts;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The info booths and the articles from the home screen, against the conference server stand-in
 * with the conference data on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoBoothsAndArticlesTest {

	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Test
	public void theBoothsOfTheCategoryShowTheirPageWhoseLinksOpenTheBrowser() {
		InfoBoothsActivity booths = openFromHome(InfoBoothsActivity.class);
		ListView list = (ListView) booths.findViewById(R.id.listView);
		// TypeListing "Help": the shuttle times are in "Travel"
		assertEquals(Arrays.asList("Registration Desk", "Wi-Fi Access"), ShownTexts.of(list, R.id.infoBoothRowTitle));

		// Tapping the row by its text starts the details screen, marked by the InfoBoothDetails
		// detail key.
		ShownTexts.tap(list, R.id.infoBoothRowTitle, "Wi-Fi Access");
		Intent details = shadowOf(booths).getNextStartedActivity();
		assertEquals("InfoBoothDetails", details.getStringExtra("detail_key"));
		InfoBoothDetailsActivity booth = Robolectric.buildActivity(InfoBoothDetailsActivity.class, details).setup().get();
		WebView page = (WebView) booth.findViewById(R.id.qmWebViewWebView);
		// The booth's page is loaded as HTML data, checked here for the text it contains.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Network: InfoShare, password: summit2026."));

		// a tapped link goes to the browser
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.infoshare.example/wifi"));
		// With an anchor hit test set, the client's shouldOverrideUrlLoading returns true, so the
		// WebView does not load the link itself and the booth screen starts a view intent for that
		// URL instead.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.infoshare.example/wifi"));
		Intent browser = shadowOf(booth).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://www.infoshare.example/wifi"), browser.getData());
	}

	@Test
	public void theArticlesShowTheirDatesAndTheirDetailsLinkToTheArticle() {
		ArticlesActivity articles = openFromHome(ArticlesActivity.class);
		ListView list = (ListView) articles.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Programme published", "Workshop places filling up", "Shuttle service from Davos Platz"),
				ShownTexts.of(list, R.id.listSubtitleRowTitle));
		// One date subtitle per row, in the same order as the titles, formatted as short month,
		// day and year.
		assertEquals(Arrays.asList("Nov 2, 2026", "Nov 20, 2026", "Dec 1, 2026"), ShownTexts.of(list, R.id.listSubtitleRowSubtitle));

		ShownTexts.tap(list, R.id.listSubtitleRowTitle, "Workshop places filling up");
		Intent details = shadowOf(articles).getNextStartedActivity();
		assertEquals("ArticleDetails", details.getStringExtra("detail_key"));
		// The details screen built from the intent shows the title, a posted-on line and the body
		// HTML.
		ArticleDetailsActivity article = Robolectric.buildActivity(ArticleDetailsActivity.class, details).setup().get();
		assertEquals("Workshop places filling up", ((TextView) article.findViewById(R.id.summaryTitle)).getText().toString());
		assertEquals("Posted on Nov 20, 2026", ((TextView) article.findViewById(R.id.summaryBody)).getText().toString());
		assertTrue(shadowOf((WebView) article.findViewById(R.id.summaryWebView)).getLastLoadDataWithBaseURL().data.contains("each workshop takes 30 people"));

		// The details button opens the article's own link through ACTION_VIEW.
		article.findViewById(R.id.summaryDetailsButton).performClick();
		Intent browser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://www.infoshare.example/news/workshops"), browser.getData());
	}
}
