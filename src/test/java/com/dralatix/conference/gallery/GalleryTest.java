/*
 * Goes through the photo gallery as a signed-in attendee: the grid's captions and a loaded
 * thumbnail, then the camera intent, a written JPEG, a caption and two confirmations on the upload
 * screen, and the progress screen. When the progress notification is gone, the server's SQLite
 * file is opened read-only to check the uploaded row and the stored photo file. MediaStoreScan is
 * registered under the media store authority so that the file the gallery points the camera at
 * comes back as a file URI.
 */
package com.dralatix.conference.gallery;

import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.PeopleScreens.shown;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.photo.upload.PhotoUploadActivity;
import com.dralatix.conference.gallery.photo.upload.PhotoUploadProgressActivity;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.HomeScreen;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The photo gallery from the home screen, signed in as Laura, against the server stand-in: the
 * approved photos, and a photo taken with the camera uploaded with its caption.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Signs in the attendee for the whole test; the upload is later looked up under attendee A01.
	 */
	@Rule
	public ConferenceSession session = new ConferenceSession(HomeScreen.LAURA);

	@Test
	public void theApprovedPhotosAndAPhotoTakenUploadedWithItsCaption() throws Exception {
		GalleryActivity gallery = openFromHome(GalleryActivity.class);
		final GridView grid = (GridView) gallery.findViewById(R.id.photoGalleryGallery);
		List<String> captions = new ArrayList<String>();
		// Captions are read by building each grid cell through the adapter, in adapter order.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			captions.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.photoCaptionTextView)).getText().toString());
		}
		assertEquals(Arrays.asList("Opening keynote", "Coffee in the foyer"), captions);
		final ImageView keynote = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.thumbnail);
		// Thumbnails load asynchronously; shown reports the bitmap's size, so the wait ends once
		// the 64 by 48 picture is on cell 0.
		waitFor(() -> shown(keynote).equals("64x48"));

		// the camera writes the photo where it is told (the device scans that file into its media store first)
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		// The upload button starts the camera for a result, and its EXTRA_OUTPUT URI gives the
		// file path to write.
		gallery.findViewById(R.id.uploadButton).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A blank 40 by 30 RGB JPEG is written to that path before the OK result is delivered, so
		// the gallery finds a real file when it reacts.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		Intent upload = shadowOf(gallery).getNextStartedActivity();
		// The upload screen is started with the flag that the photo came from the camera.
		assertTrue(upload.getBooleanExtra(QMBundleKeys.PHOTO_CAMERA, false));

		// the disclaimer first, then the confirmation
		final PhotoUploadActivity uploadScreen = Robolectric.buildActivity(PhotoUploadActivity.class, upload).setup().get();
		((EditText) uploadScreen.findViewById(R.id.captionView)).setText("Our team at booth 102");
		uploadScreen.findViewById(R.id.uploadButton).performClick();
		assertEquals(uploadScreen.getString(R.string.Photo_uploadDisclaimer), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Pressing OK on the disclaimer and then idling the main looper lets the confirmation
		// dialog appear; its OK starts the upload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The upload screen finishes once the upload has been handed on, which the wait polls for.
		waitFor(() -> uploadScreen.isFinishing());

		// the progress notification while it is sent; gone when the server has it
		Intent progress = shadowOf(uploadScreen).getNextStartedActivity();
		assertEquals(PhotoUploadProgressActivity.class.getName(), progress.getComponent().getClassName());
		Robolectric.buildActivity(PhotoUploadProgressActivity.class, progress).setup();
		final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress screen is built from its intent, and the wait ends when no notification is
		// left under id 42.
		waitFor(() -> shadowOf(notifications).getNotification(42) == null);
		// The server's database is in the session's serverData folder; the row for this attendee
		// and caption must exist with rotation 0.
		SQLiteDatabase server = SQLiteDatabase.openDatabase(new File(session.serverData.getRoot(), "server.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor uploaded = server.rawQuery("SELECT photoId, rotation FROM PhotoUploads WHERE attendeeId = 'A01' AND comment = 'Our team at booth 102'", null);
		assertTrue(uploaded.moveToFirst());
		assertEquals("0", uploaded.getString(1));
		// The stored photo is named after the row's photoId and must not be empty.
		assertTrue(new File(session.serverData.getRoot(), "photos/" + uploaded.getString(0) + ".jpg").length() > 0);
		server.close();

		// the disclaimer is shown once
		Robolectric.buildActivity(PhotoUploadActivity.class, upload).setup().get().findViewById(R.id.uploadButton).performClick();
		// A second upload screen on the same intent shows the plain confirmation at once; only its
		// message is checked and no button is pressed.
		assertEquals("Are you sure you want to upload?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * The device's media store, as far as a camera intent needs it: a scanned file keeps its URI.
	 */
	public static class MediaStoreScan extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		/**
		 * Returning true marks the provider as loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations do nothing: query, getType and insert return null, and delete
		 * and update report zero rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
