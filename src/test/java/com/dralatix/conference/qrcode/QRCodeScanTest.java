/*
 * Robolectric tests of the home screen's QR scanning screens, using real encoding and decoding.
 * qrImage renders text as a 200 by 200 PNG in a temporary folder with ZXing's QRCodeWriter. scan()
 * takes the activity-for-result that a screen started and runs CaptureActivity on that image file.
 * It then delivers the capture's result code and intent back to the screen between stopping and
 * restarting it. The tests check the toasts, the intents started afterwards, the screen's list,
 * and the rows written to server.db under session.serverData.
 */
package com.dralatix.conference.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Event;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.client.android.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The QR code scanners from the home screen, logged in as Laura, on QR images the test makes: the
 * camera stand-in reads them and its result comes back to the screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest {

	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Rule
	public TemporaryFolder images = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// The login flow runs before any scanner screen opens, since each test depends on the
		// logged-in attendee A01.
		HomeScreen.tap(session.home, SessionAttendanceActivity.class);
		HomeScreen.logIn(shadowOf(session.home).getNextStartedActivityForResult().intent);
	}

	@Test
	public void theQrCodeReaderShowsTheScannedCode() throws Exception {
		// The controller is kept, not just the activity, because scan() drives the lifecycle
		// through it.
		ActivityController<QRCodeActivity> reader = open(QRCodeActivity.class);
		// a picture with no code in it is a cancelled scan: the screen stays
		reader.get().findViewById(R.id.rightMiddleBarButton).performClick();
		// A new BufferedImage is all black, so the capture finds no code and returns no scan text.
		scan(reader, blankImage());
		assertFalse(reader.get().isFinishing());

		// The button starts a new scan; scan() requires the screen's next started activity to be
		// the capture screen.
		reader.get().findViewById(R.id.rightMiddleBarButton).performClick();
		scan(reader, qrImage("Welcome to booth 12"));
		// The decoded text is shown as a toast, and the reader then finishes.
		assertEquals("Welcome to booth 12", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.get().isFinishing());
	}

	@Test
	public void sessionAttendanceChecksInAScannedSessionAndListsIt() throws Exception {
		ActivityController<SessionAttendanceActivity> attendance = open(SessionAttendanceActivity.class);
		// the scanner opens at once
		scan(attendance, qrImage("E08"));
		// The toast is awaited instead of asserted at once, because the check-in result may arrive
		// after scan() returns.
		HomeScreen.waitFor(toast("Success!  You have checked in to Session Testing Android Apps on the JVM."));
		SQLiteDatabase server = SQLiteDatabase.openDatabase(new File(session.serverData.getRoot(), "server.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Exactly one check-in row must exist for A01 and E08 in the server database, opened
		// read-only.
		assertEquals(1, DatabaseUtils.queryNumEntries(server, "CheckIns", "attendeeId = 'A01' AND eventId = 'E08'"));
		server.close();

		// back on the list, which shows the session, with no new scan
		assertNull(shadowOf(attendance.get()).getNextStartedActivity());
		ListView list = (ListView) attendance.get().findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		// The row passed in is a view built by the adapter, along with the adapter's id for row 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		Intent details = shadowOf(attendance.get()).getNextStartedActivity();
		assertEquals("EventDetails", details.getStringExtra("detail_key"));
		assertEquals(new Event("E08").getId(), details.getLongExtra("ID", 0));

		// a second scan of the session is no second check-in here
		attendance.get().findViewById(R.id.rightMiddleBarButton).performClick();
		scan(attendance, qrImage("E08"));
		// The repeated check-in is refused with an error toast.
		assertEquals("Error!  You have already checked in to Session Testing Android Apps on the JVM.", ShadowToast.getTextOfLatestToast());
		// The list still holds one row, so the refused scan added nothing.
		assertEquals(1, ((ListView) attendance.get().findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void theWebPageScannerOpensAScannedUrlInTheBrowser() throws Exception {
		ActivityController<WebPageScannerActivity> scanner = open(WebPageScannerActivity.class);
		// The scanned text is a URL, which the screen opens in an ACTION_VIEW intent.
		scan(scanner, qrImage("http://www.alpinedata.example/products"));
		Intent browser = shadowOf(scanner.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.alpinedata.example/products", browser.getDataString());
		assertTrue(scanner.get().isFinishing());
	}

	@Test
	public void scanResultsGoWhereTheirKindBelongs() throws Exception {
		// only a scan's own request code is a scan's result
		assertNull(IntentIntegrator.parseActivityResult(22, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "E08")));
		// Only IntentIntegrator.REQUEST_CODE is treated as a scan: request code 22 gives null. The
		// format name comes from the SCAN_RESULT_FORMAT extra.
		assertEquals("QR_CODE", IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "E08").putExtra("SCAN_RESULT_FORMAT", "QR_CODE")).getFormatName());

		// the web page scanner sends a session's or an attendee's code to their own scanners
		String[][] codes = { { "E05", "Please use Session Attendance to checkin to this event." },
				{ "A02", "Please use Lead Generation to get contacts." }, { "Z99", "Unrecognize url." } };
		// Each code gets its message and starts no browser. E05 is a session, A02 is an attendee,
		// and Z99 matches neither.
		for (String[] code : codes) {
			// A new screen is opened for each code, since the screen opens its scanner as soon as
			// it is created.
			ActivityController<WebPageScannerActivity> scanner = open(WebPageScannerActivity.class);
			scan(scanner, qrImage(code[0]));
			assertEquals(code[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(scanner.get()).getNextStartedActivity());
		}

		// session attendance takes a session's code only
		ActivityController<SessionAttendanceActivity> attendance = open(SessionAttendanceActivity.class);
		scan(attendance, qrImage("A02"));
		// An attendee code is refused, and the list stays empty.
		assertEquals("Error! This is not an Event QR Code.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) attendance.get().findViewById(R.id.listView)).getAdapter().getCount());
	}

	private <T extends Activity> ActivityController<T> open(Class<T> screen) {
		// The intent from the home-screen tap starts the screen as the home screen would, and
		// setup() then brings it to resumed.
		return Robolectric.buildActivity(screen, HomeScreen.tap(session.home, screen)).setup();
	}

	/**
	 * The scanner that the screen opened reads the image, and its result comes back to the screen
	 * as the host brings it back to the front.
	 */
	public static void scan(ActivityController<? extends Activity> screen, String image) {
		// The for-result queue gives the capture intent.
		ShadowActivity.IntentForResult opened = shadowOf(screen.get()).getNextStartedActivityForResult();
		// Polling the plain queue as well checks that it holds the same intent and removes it, so
		// later getNextStartedActivity calls see only intents started after the scan.
		assertEquals(opened.intent, shadowOf(screen.get()).getNextStartedActivity());
		assertEquals(CaptureActivity.class.getName(), opened.intent.getComponent().getClassName());
		// The screen is paused and stopped while the capture screen runs, as happens when another
		// activity covers it.
		screen.pause().stop();
		ActivityController<CaptureActivity> camera = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(opened.intent).putExtra(CaptureActivity.IMAGE, image)).setup();
		// The capture screen decodes the image and finishes during setup, so its result is already
		// set.
		assertTrue(camera.get().isFinishing());
		// receiveResult passes the capture's result to the screen, which handles it as an activity
		// result for the original intent.
		shadowOf(screen.get()).receiveResult(opened.intent, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
		// The screen is restarted and resumed after the result, the same order in which the
		// platform brings it back to the front.
		screen.restart().resume();
	}

	public String qrImage(String text) throws Exception {
		// The matrix has one cell for each pixel of the 200 by 200 image.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// A set cell is drawn black (0) and an unset one white (0xFFFFFF), which gives the
				// dark-on-light code the decoder reads.
				image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		// newFile gives each image its own file in the rule's folder, which is removed after the
		// test.
		File file = images.newFile();
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	private String blankImage() throws Exception {
		File file = images.newFile();
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/**
	 * Comparing from the expected text means a missing toast (null) gives false instead of
	 * throwing.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void contactExchangeSavesAScannedAttendeeAsALeadSendsItAndListsIt() throws Exception {
		ActivityController<ContactExchangeActivity> leads = open(ContactExchangeActivity.class);
		// the scanner opens at once; the attendee's details open and the server takes the lead
		scan(leads, qrImage("A02"));
		Intent details = shadowOf(leads.get()).getNextStartedActivity();
		assertEquals("AttendeeDetails", details.getStringExtra("detail_key"));
		assertEquals(new Attendee("A02").getId(), details.getLongExtra("ID", 0));
		// The attendee's name is shown in a toast once the lead has gone to the server. The toast
		// is polled because it may come after scan() returns.
		HomeScreen.waitFor(toast("Thomas Meier"));
		SQLiteDatabase server = SQLiteDatabase.openDatabase(new File(session.serverData.getRoot(), "server.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// One lead row must link A01 to A02.
		assertEquals(1, DatabaseUtils.queryNumEntries(server, "Leads", "attendeeId = 'A01' AND leadId = 'A02'"));
		server.close();

		ListView list = (ListView) leads.get().findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		// The lead row opens the attendee's details again, with the same id.
		assertEquals(new Attendee("A02").getId(), shadowOf(leads.get()).getNextStartedActivity().getLongExtra("ID", 0));

		// a session's code is no attendee's
		leads.get().findViewById(R.id.rightMiddleBarButton).performClick();
		scan(leads, qrImage("E08"));
		// A session code is refused by this screen.
		assertEquals("Error! This is not an Attendee QR Code.", ShadowToast.getTextOfLatestToast());
	}
}
