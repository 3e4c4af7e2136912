/*
 * Downloads a file from a URL to a local path on a background thread and reports the download
 * through notifications: first an indeterminate progress bar, then percentage updates, and finally
 * a "Download finished" or "Download failed" notice under the same ID. start() builds the progress
 * notification and launches the worker. download() posts a temporary connection notice, fetches
 * the body through the shared Apache client, and for some hosts answering 405 fetches it again
 * through HttpURLConnection. It then appends an extension derived from Content-Type and copies the
 * bytes to disk. setupPendingIntentForNotification must run before any progress update or the
 * finish step, because it is what assigns mNotificationManager.
 */
package com.dralatix.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.jsonrpc.MyDefaultHttpClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadNotificationCenter {
	
	/**
	 * Progress, finished and failed notifications all share this ID, so each one replaces the one
	 * before it.
	 */
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Separate ID for the "establishing a connection" notice, so it can be cancelled without
	 * touching the progress notification.
	 */
	private static final int NOTIFICATION_ID_CONNECTION = 2;
	private Context mContext;
	/**
	 * Null until setupPendingIntentForNotification runs, which is why
	 * cancelDownloadForNotification checks it before use.
	 */
	private NotificationManager mNotificationManager;
	private String mTitle;
	/**
	 * Last percentage drawn; it is reset to 0 when the download finishes or fails.
	 */
	private int mCurrentPercentage = 0;
	private Notification mNotification;
	private boolean mLaunchDocument;
	private String mComments;
	private String mUrl;
	private String mPath;
	/**
	 * Activity intent opened from the notification; it is assigned in
	 * setupPendingIntentForNotification and reused by finishDownloadNotification.
	 */
	private Intent mResponderIntent;
	/**
	 * Private and never reassigned here, so every PendingIntent built by this class uses request
	 * code 0.
	 */
	private static int SENDER_REQUEST_CODE = 0;

	public DownloadNotificationCenter(Context context, boolean launchDocument, String comments, String title, String url, String path) {
		mContext = context;
		mLaunchDocument = launchDocument;
		mComments = comments;
		mTitle = title;
		mUrl = url;
		mPath = path;
	}
	
	/**
	 * Call once after construction. With a null or empty URL no thread starts and the failure
	 * notice is posted at once; since the manager is still null, nothing is cancelled first.
	 */
	public void start() {
		// notification
		mNotification = new Notification(R.drawable.icon, mTitle, System.currentTimeMillis());
		// The ongoing flag keeps the progress notification from being swiped away while the
		// download runs.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		
		mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_progress);
		mNotification.contentView.setTextViewText(R.id.status_text, mComments);
		// Indeterminate mode is used until the first percentage that is a multiple of 5 arrives.
		mNotification.contentView.setProgressBar(R.id.status_progress, 100, 0, true);
		
		if(TextUtils.isEmpty(mUrl)) {
			cancelDownloadForNotification();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(mUrl, mPath);
				}
			}).start();
		}
	}
	
	/**
	 * Redraws only on a new multiple of 5. A full download therefore posts at most 20 updates (5,
	 * 10, …, 100), because 0 equals the initial value. A read that jumps from 4 to 6 percent draws
	 * nothing.
	 */
	private void updateProgressInNotification(int percentage) {
		if(percentage != mCurrentPercentage && percentage % 5 == 0) {
			mNotification.contentView.setProgressBar(R.id.status_progress, 100, percentage, false);
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			mCurrentPercentage = percentage;
		}
	}
	
	/**
	 * Removes the progress notification and posts "Download finished" under the same ID, with the
	 * URL as its body and mResponderIntent as the tap target.
	 */
	private void finishDownloadNotification() {
		mCurrentPercentage = 0;
		//cancel ongoing progress notification
		mNotificationManager.cancel(NOTIFICATION_ID);
		//get notification intent for push notification
		if(mResponderIntent != null) {
			mResponderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// FLAG_ACTIVITY_NEW_TASK is set above because the activity is started from outside an
		// activity context.
		NotificationUtility.showNotification(mContext,NOTIFICATION_ID,"Download finished",mUrl,mResponderIntent);
	}
	
	/**
	 * Picks the tap target: a document-opening intent for the final path when mLaunchDocument is
	 * true, otherwise the application start screen. FLAG_ONE_SHOT lets the resulting PendingIntent
	 * fire once.
	 */
	private void setupPendingIntentForNotification(String path) {
		if(mLaunchDocument) {
			mResponderIntent = ActivityUtility.getOpenDocumentIntent(path);
		} else {
			mResponderIntent = new Intent(mContext, ApplicationStart.class);
		}
		
		//FLAG_ONE_SHOT lets the pending intent be used only once.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, SENDER_REQUEST_CODE, mResponderIntent, PendingIntent.FLAG_ONE_SHOT);
		
		mNotification.contentIntent = contentIntent;
		// The manager is fetched here, so this first notify is the first time the progress
		// notification appears.
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);		
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	
	/**
	 * Clears both notifications if the manager exists, then posts "Download failed" under
	 * NOTIFICATION_ID.
	 */
	private void cancelDownloadForNotification() {
		mCurrentPercentage = 0;
		if(mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION_ID);
			mNotificationManager.cancel(NOTIFICATION_ID_CONNECTION);
		}
		// NOTIFICATION_GLOBAL_ANNOUNCEMENT maps to an intent for ApplicationStart.
		Intent n = NotificationUtility.getNotificationIntent(mContext, NotificationUtility.NOTIFICATION_GLOBAL_ANNOUNCEMENT);
		NotificationUtility.showNotification(mContext,NOTIFICATION_ID,"Download failed",mUrl,n);
	}

	/**
	 * Runs on the worker thread. Any exception, including the IOException thrown for a 4xx status,
	 * ends in the catch block, which posts the failure notice and removes the connection notice.
	 */
	private void download(String myUrl, String path) {

		// define inputStream and the total file length for that inputstream
		InputStream in = null;
		String fileExtension = null;
		long fileLength = 0;
		try {
			
			Intent n = NotificationUtility.getNotificationIntent(mContext, NotificationUtility.NOTIFICATION_GLOBAL_ANNOUNCEMENT);
			// Shown under its own ID so it can be removed on its own, once a stream is obtained or
			// in the catch block.
			NotificationUtility.showNotification(mContext,NOTIFICATION_ID_CONNECTION,"File Download",
					"Please wait as we attempt to establish a connection with the file server.",n);
			
			HttpPost request = new HttpPost(myUrl);

			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = MyDefaultHttpClient.getMyDefaultHttpClient();
			// The file is requested with POST through the shared client from MyDefaultHttpClient.
			HttpResponse response = httpclient.execute(request);

			//hosts other than dralatix answering 405 are fetched again through HttpURLConnection.
			if(!request.getURI().getHost().toLowerCase().contains("dralatix") &&
					response.getStatusLine().getStatusCode() == 405) {
				// Fallback fetch via HttpURLConnection, taken only when the host does not contain
				// the checked substring and the POST returned 405.
				URL url = new URL( myUrl );
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setInstanceFollowRedirects( true );
					
				int responseCode = connection.getResponseCode();
				int searchRedirectTimes = 0;
				
				// Reopens the connection's current URL up to 10 more times while the status is not
				// 200; the loop stops at the first 200 or after the tenth retry.
				while( ( responseCode != HttpURLConnection.HTTP_OK ) && searchRedirectTimes < 10) {
					connection = (HttpURLConnection) connection.getURL().openConnection();
					connection.setInstanceFollowRedirects( true );
					responseCode = connection.getResponseCode();
					searchRedirectTimes++;
				}
				
				// fail on a 4xx response after the retries.
				if(responseCode / 100 == 4) {
					// Only a 4xx code aborts here; any other non-200 code left after the retries
					// continues to connect().
					throw new IOException();
				}
				
				connection.connect();
				
				in = connection.getInputStream();
				// getContentLength() returns -1 when the length is unknown; the progress update is
				// then skipped because fileLength is not positive.
				fileLength = connection.getContentLength();
				String contentType = connection.getContentType();
				if(!TextUtils.isEmpty(contentType)) {
					fileExtension = getFileExtension(contentType);
				}
				
			} else {
				// check whether there is any http code between 400 and 499 on the request
				if(response.getStatusLine().getStatusCode() / 100 == 4) {
					throw new IOException();
				}
				
				// Only the first Content-Type header is used. If there is none, fileExtension
				// stays null and the path is left unchanged.
				Header[] headers = response.getHeaders("Content-Type");
				if(headers.length > 0) {
					String lastHeaderValue = headers[0].getValue();
					fileExtension = lastHeaderValue;
				}
				if(fileExtension != null) {
					fileExtension = getFileExtension(fileExtension);
				}
				
				// get instream and filelength for the general case
				HttpEntity entity = response.getEntity();
				in = entity.getContent();
				// A length of -1 or 0 here also leaves the progress bar indeterminate.
				fileLength = entity.getContentLength();
			}
			
			// append the file extension to the path
			if(fileExtension != null) {
				// Appends only if the extension text appears nowhere in the path. For example,
				// "/sdcard/report" with ".pdf" becomes "/sdcard/report.pdf", while
				// "/sdcard/report.pdf" stays as it is.
				if(!path.contains(fileExtension)) {
					path += fileExtension;
				}
			}
			
			((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID_CONNECTION);
			
			// Must come before the copy loop: it assigns mNotificationManager, which
			// updateProgressInNotification and finishDownloadNotification use.
			setupPendingIntentForNotification(path);
	        
			OutputStream out = new FileOutputStream(path);
			int total = 0;
			int count = 0;
			byte[] data = new byte[1024];
			// Copies in 1 KB chunks until read() returns -1 at end of stream.
			while ((count = in.read(data)) > 0) {
				out.write(data, 0, count);
				total += count;

				if(fileLength > 0) {
					// Float division avoids integer truncation to 0. For example, total 51200 of
					// fileLength 102400 gives 0.5 × 100 = 50, which triggers a redraw.
					int percentage = (int) ((total / ((float)fileLength)) * 100);
					updateProgressInNotification(percentage);
				}
			}
			// Posted before the streams close; if a close() throws, the catch block replaces this
			// with the failed notice under the same ID.
			finishDownloadNotification();
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			cancelDownloadForNotification();
			((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID_CONNECTION);
		}
	}
	
	/**
	 * Takes the text after the last '/' and prefixes a dot. Without a '/', lastIndexOf gives -1
	 * and the whole value is used. "application/pdf" gives ".pdf". "text/plain; charset=utf-8"
	 * gives ".plain; charset=utf-8", which the last branch trims to ".plain". Known Office
	 * subtypes map to fixed extensions.
	 */
	private String getFileExtension(String lastHeaderValue) {
		String fileExtension =  "";
		int lastSlashIndex = lastHeaderValue.lastIndexOf("/");
		fileExtension = "." +lastHeaderValue.substring(lastSlashIndex+1);
		if(fileExtension.contains(".vnd.openxmlformats-officedocument")) {
			fileExtension = ".docx";
		} else if(fileExtension.contains(".vnd.ms-powerpoint")) {
			fileExtension = ".ppt";
		} else if(fileExtension.contains(".msword")) {
			fileExtension = ".doc";
		} else if(fileExtension.endsWith("; charset=binary")) {
			fileExtension = fileExtension.replace("; charset=binary", "");
		} else if(fileExtension.contains("; charset=")) {
			int index = fileExtension.indexOf("; charset=");
			fileExtension = fileExtension.substring(0, index);
		}
		
		
		return fileExtension;
	}
}
