/*
 * Starts a photo upload in the background and reports its progress in a status-bar notification
 * instead of on screen. onCreate reads the caption, image bytes, upload URL and rotation from the
 * intent extras and posts an ongoing notification with an empty progress bar. It then runs a
 * PhotoUpload on a new thread, with this activity as its status reporter, and finishes
 * immediately. photoUploadStatus updates the bar, removes the notification at 100, and shows a
 * failure message for negative values.
 */
package com.dralatix.conference.gallery.photo.upload;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.ApplicationStart;

public class PhotoUploadProgressActivity extends Activity implements PhotoUpload.PhotoUploadStatusReport {

	/**
	 * The same id is used for every notify and cancel, so updates replace one status-bar entry.
	 */
	private static final int NOTIFICATION_ID = 42;

	private Notification	notification;

	private NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notification_progress);
		Bundle bundle = null;
		Intent thisIntent = getIntent();
		bundle = thisIntent.getExtras();

		CharSequence text = "Uploading photo";

		String comment = bundle.getString(QMBundleKeys.PHOTO_COMMENTS);

		byte[] byteArrangment = bundle.getByteArray(QMBundleKeys.PHOTO_BYTE_ARRAY);

		String url = bundle.getString(QMBundleKeys.PHOTO_CONTRIBUTE_URL);
		
		String rotation = bundle.getString(QMBundleKeys.PHOTO_ROTATION);

		Intent intent = new Intent(this, ApplicationStart.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Tapping the notification brings an existing ApplicationStart to the front rather than
		// stacking a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

		notification = new Notification(R.drawable.icon, text, System.currentTimeMillis());

		// Ongoing, so the user cannot swipe it away while the upload runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_progress);

		notification.contentIntent = contentIntent;

		notification.contentView.setTextViewText(R.id.status_text, "Uploading photo");

		notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);

		notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, notification);

		// The upload gets the notification and manager alongside this reporter, which it calls
		// back with progress.
		PhotoUpload upload = new PhotoUpload(this, byteArrangment, comment, url, notification, notificationManager, rotation);
		new Thread(upload).start();

		// The activity shows no screen of its own; it closes as soon as the upload thread starts.
		finish();

	}

	@Override
	public void photoUploadStatus(int progress) {
		notification.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
		notificationManager.notify(NOTIFICATION_ID, notification);
		if (progress == 100) {
			notificationManager.cancel(NOTIFICATION_ID);
		} else if (progress < 0) {
			notification.contentView.setTextViewText(R.id.status_text, "FAILED TO UPLOAD PHOTO");
			notificationManager.notify(NOTIFICATION_ID, notification);

		}

	}

}
