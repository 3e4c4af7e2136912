package com.dralatix.conference.gallery.photo.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.util.Log;

import com.dralatix.webservice.MyDefaultHttpPost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a photo to the upload address that contributePhoto gave: the JPEG bytes as the body of a
 * POST, the caption and rotation as the parameters comment and rotation. It reports the share sent
 * (0-99) while sending, 100 when the server has taken the photo and -1 when it failed; the status
 * report keeps the notification up to date.
 */
public class PhotoUpload implements Runnable {

	private static final String TAG = PhotoUpload.class.getSimpleName();
	private static final int CHUNK_SIZE = 4096;

	public interface PhotoUploadStatusReport {
		public void photoUploadStatus(int progress);
	}

	private PhotoUploadStatusReport mStatusReport;
	private byte[] mImage;
	private String mComment;
	private String mUrl;
	private String mRotation;

	public PhotoUpload(PhotoUploadStatusReport statusReport, byte[] image, String comment, String url, Notification notification,
			NotificationManager notificationManager, String rotation) {
		mStatusReport = statusReport;
		mImage = image;
		mComment = comment;
		mUrl = url;
		mRotation = rotation;
	}

	@Override
	public void run() {
		try {
			String address = mUrl + "?comment=" + URLEncoder.encode(mComment == null ? "" : mComment, "UTF-8") + "&rotation="
					+ URLEncoder.encode(mRotation == null ? "" : mRotation, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/jpeg");
			conn.setRequestProperty("User-Agent", MyDefaultHttpPost.getAuthenticationHeader());
			conn.setFixedLengthStreamingMode(mImage.length);
			OutputStream out = conn.getOutputStream();
			for (int sent = 0; sent < mImage.length; sent += CHUNK_SIZE) {
				mStatusReport.photoUploadStatus(sent * 100 / mImage.length);
				out.write(mImage, sent, Math.min(CHUNK_SIZE, mImage.length - sent));
			}
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			mStatusReport.photoUploadStatus(status == HttpURLConnection.HTTP_OK ? 100 : -1);
		} catch (Exception e) {
			Log.e(TAG, "Photo upload failed", e);
			mStatusReport.photoUploadStatus(-1);
		}
	}
}
