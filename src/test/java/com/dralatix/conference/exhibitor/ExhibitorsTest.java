package com.dralatix.conference.exhibitor;

import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.PeopleScreens.shown;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The exhibitor lists, opened from the home screen against the server stand-in: by company with
 * booth numbers and logos, and the variants that the component's class may name.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Test
	public void exhibitorsByCompanyWithBoothNumbersAndLogos() throws Exception {
		ListView list = (ListView) openFromHome(ExhibitorsActivityWithLogo.class).findViewById(R.id.listView);
		// Rows are ordered by company name.
		assertEquals(Arrays.asList("Alpine Data AG", "Badge Print GmbH", "Beacon Works", "Lakeside Apps", "Northwind Cloud"),
				ShownTexts.of(list, R.id.exhibitorTitleTextView));
		// Booth numbers follow the company order, not their own.
		assertEquals(Arrays.asList("Booth number: 101", "Booth number: 201", "Booth number: 203", "Booth number: 102", "Booth number: 202"),
				ShownTexts.of(list, R.id.boothNumberTextView));
		// Badge Print's logo is missing on the server, Beacon Works has none
		final ImageView alpine = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.exhibitorLogo);
		final ImageView badgePrint = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.exhibitorLogo);
		ImageView beacon = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.exhibitorLogo);
		// Both a logo missing on the server and no logo at all fall back to this drawable.
		String noLogo = "resource " + R.drawable.image_exhibitor_default;
		// Logos load asynchronously, so the test waits; Alpine's comes in at 90x30.
		waitFor(() -> shown(alpine).equals("90x30") && shown(badgePrint).equals(noLogo));
		assertEquals(noLogo, shown(beacon));

		// the plain list shows the booth numbers as its ShowBoothNumber argument says
		ListView plain = (ListView) openVariant(ExhibitorsActivity.class).findViewById(R.id.listView);
		assertEquals(Arrays.asList("Booth number: 101", "Booth number: 201", "Booth number: 203", "Booth number: 102", "Booth number: 202"),
				ShownTexts.of(plain, R.id.boothNumberTextView));
		// The list is opened again, so it reads the changed argument; only the company names
		// remain among the two views.
		Globals.getComponentWithClass(ExhibitorsActivity.class).arguments.put("ShowBoothNumber", "false");
		plain = (ListView) openFromHome(ExhibitorsActivity.class).findViewById(R.id.listView);
		assertEquals(Arrays.asList("Alpine Data AG", "Badge Print GmbH", "Beacon Works", "Lakeside Apps", "Northwind Cloud"),
				ShownTexts.of(plain, R.id.boothNumberTextView, R.id.exhibitorTitleTextView));
	}

	@Test
	public void theHeaderVariantGroupsExhibitorsUnderTheirCompanysFirstLetter() throws Exception {
		// an exhibitor that names no company comes first, under a header that shows nothing
		Exhibitor noCompany = new Exhibitor(new JSONObject().put("exhibitorId", "X99").put("company", "").put("sortOrder", 0), "");
		noCompany.save();
		try {
			ListView list = (ListView) openVariant(ExhibitorsActivity2.class).findViewById(R.id.listView);
			// Eleven rows: the nine below plus X99 and its empty header.
			assertEquals(11, list.getAdapter().getCount());
			assertEquals(Arrays.asList("A", "Alpine Data AG", "B", "Badge Print GmbH", "Beacon Works", "L", "Lakeside Apps", "N", "Northwind Cloud"),
					ShownTexts.of(list, R.id.headerTextView, R.id.exhibitorTitleTextView));
		} finally {
			// Inactivated in finally, so no other test sees X99 even if the checks fail.
			new Exhibitor("X99").inactivate();
		}
	}

	/**
	 * The exhibitors' home icon, configured with another list class.
	 */
	private static <T extends android.app.Activity> T openVariant(Class<T> screen) {
		// The change stays on the component, so later opens from home also get the variant.
		Globals.getComponentWithClass(ExhibitorsActivityWithLogo.class).className = screen.getName();
		return openFromHome(screen);
	}
}
