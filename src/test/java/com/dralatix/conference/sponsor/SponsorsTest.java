/*
 * Tests the sponsor list grouped under sponsor-type headers, a sponsor's details with its website,
 * email and phone links, and the sponsor search. Logos load after the views appear, so the checks
 * wait until shown reports a size such as 90x30 or the default sponsor drawable. clicked taps a
 * view on the details screen and returns the intent that tap started.
 */
package com.dralatix.conference.sponsor;

import static com.dralatix.conference.PeopleScreens.shown;
import static com.dralatix.conference.PeopleScreens.started;
import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static com.dralatix.conference.start.ShownTexts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.conference.search.SponsorSearchActivity;
import com.dralatix.conference.sponsor.details.SponsorDetailsActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sponsors, opened from the home screen against the server stand-in: the list under the
 * sponsor types, a sponsor's details and the sponsor search.
 */
@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {

	/**
	 * Prepares the session and data each test opens the screens from.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Test
	public void sponsorsUnderTheirTypesWithLogosOpenTheirDetails() throws Exception {
		SponsorsActivity sponsors = openFromHome(SponsorsActivity.class);
		ListView list = (ListView) sponsors.findViewById(R.id.listView);
		// Headers and company names are read in row order: each type is followed by its sponsors,
		// so positions 2 and 5 below are sponsor rows.
		assertEquals(Arrays.asList("Gold", "Alpine Data AG", "Northwind Cloud", "Silver", "Clearview Design", "Lakeside Apps"),
				ShownTexts.of(list, R.id.headerTextView, R.id.sponsorRowCompanyName));
		// Lakeside Apps has no logo
		final ImageView northwind = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.sponsorRowLogo);
		final ImageView lakeside = (ImageView) list.getAdapter().getView(5, null, list).findViewById(R.id.sponsorRowLogo);
		// One row shows a served logo at its size; the other falls back to the default sponsor
		// drawable because it has no logo.
		waitFor(() -> shown(northwind).equals("90x30") && shown(lakeside).equals("resource " + R.drawable.image_sponsor_default));

		list.performItemClick(null, 2, list.getAdapter().getItemId(2));
		SponsorDetailsActivity details = next(sponsors, SponsorDetailsActivity.class);
		assertEquals("Northwind Cloud", text(details, R.id.sponsorDetailsCompanyName));
		assertEquals("Olivia Frei", text(details, R.id.sponsorDetailsContactName));
		assertEquals("Account Executive", text(details, R.id.sponsorDetailsContactTitle));
		// The address lines are joined with newlines: street, then city and region, then country,
		// then postcode.
		assertEquals("Europaallee 1\nZurich, ZH\nSwitzerland\n8004", text(details, R.id.sponsorDetailsAddress));
		assertTrue(shadowOf((WebView) details.findViewById(R.id.sponsorDetailsDescriptionWebView)).getLastLoadDataWithBaseURL().data
				.contains("Hosts the conference services."));
		final ImageView logo = (ImageView) details.findViewById(R.id.sponsorDetailsCompanyLogo);
		waitFor(() -> shown(logo).equals("90x30"));

		// The website link starts an intent that carries the URL as its data.
		assertEquals("http://www.northwind.example", clicked(details, R.id.sponsorDetailsCompanyURL).getDataString());
		// The email click wraps the mail intent in EXTRA_INTENT, as a chooser does. The recipient
		// is the first entry of EXTRA_EMAIL.
		Intent email = clicked(details, R.id.sponsorDetailsEmail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("olivia.frei@northwind.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The phone link starts an intent with a tel: URI.
		assertEquals("tel:+41 44 999 00 12", clicked(details, R.id.sponsorDetailsPhone).getDataString());
		// the links' light text stands on a background dark enough to read it (contrast 4.5:1 at least)
		TextView website = (TextView) details.findViewById(R.id.sponsorDetailsCompanyURL);
		// The contrast ratio is (L1 + 0.05) / (L2 + 0.05), with the text's luminance as L1. White
		// on black gives 1.05 / 0.05 = 21. Text darker than its background gives less than 1, so
		// it fails.
		assertTrue((Color.luminance(website.getCurrentTextColor()) + 0.05)
				/ (Color.luminance(((ColorDrawable) website.getBackground()).getColor()) + 0.05) >= 4.5);
	}

	@Test
	public void theSearchFindsSponsorsByName() throws Exception {
		SponsorsActivity sponsors = openFromHome(SponsorsActivity.class);
		sponsors.findViewById(R.id.rightMiddleBarButton).performClick();
		SponsorSearchActivity search = next(sponsors, SponsorSearchActivity.class);
		// The scope button is hidden because the sponsor search has only one scope.
		assertEquals(View.GONE, search.findViewById(R.id.scopeButton).getVisibility());
		final ListView list = (ListView) search.findViewById(R.id.listView);
		EditText box = (EditText) search.findViewById(R.id.searchEditText);

		box.setText("Cloud");
		waitFor(() -> ShownTexts.of(list, R.id.sponsorRowCompanyName).equals(Arrays.asList("Northwind Cloud")));
		// Other names contain a lowercase l, yet only one result is expected, so a match is not a
		// case-insensitive substring.
		box.setText("L");
		waitFor(() -> ShownTexts.of(list, R.id.sponsorRowCompanyName).equals(Arrays.asList("Lakeside Apps")));

		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent details = started(search);
		assertEquals(SponsorDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details key is checked here instead of the ID.
		assertEquals("SponsorDetails", details.getStringExtra("detail_key"));
	}

	private static Intent clicked(SponsorDetailsActivity details, int id) {
		details.findViewById(id).performClick();
		// started returns the intent that the click queued.
		return started(details);
	}
}
