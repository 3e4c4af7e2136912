package com.dralatix.snap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.webservice.MyDefaultHttpPost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

/**
 * Downloads the conference database of one event of the nested app (extra "databaseInfoShowName",
 * its short name) from CUSTOM.CONTENT_DOWNLOAD_URL into that event's context folder, broadcasting
 * the progress and then the completion that DatabaseInfoDetailsActivity listens for.
 */
public class ContentDownloadService extends Service {

	private static final String TAG = ContentDownloadService.class.getSimpleName();

	public static final String DOWNLOAD_PROGRESS_INTENT = "com.dralatix.snap.contentDownloadProgress";
	public static final String DOWNLOAD_COMPLETE_INTENT = "com.dralatix.snap.contentDownloadCompleted";
	public static final String EXTRA_SHOW_NAME = "databaseInfoShowName";
	public static final String EXTRA_PROGRESS = "NestedAppDownloadProgress";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String showName = intent.getStringExtra(EXTRA_SHOW_NAME);
		// The network and file work runs off the main thread, where Android does not allow network
		// calls. Each start stops only its own startId.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(showName);
				// also after a failed download, so that the screen offers the download again
				sendBroadcast(new Intent(DOWNLOAD_COMPLETE_INTENT).putExtra(EXTRA_SHOW_NAME, showName));
				stopSelf(startId);
			}
		}).start();
		// A download whose process is killed is not restarted; the screen can start it again.
		return START_NOT_STICKY;
	}

	/**
	 * The gzipped database goes to a temporary file first: the event's database appears whole or
	 * not at all.
	 */
	private void download(String showName) {
		// The temporary file sits in the event's folder beside the target, so the rename stays
		// within one folder.
		File temporary = new File(Database.getDbPath("_" + Database.CONFERENCE_DB_NAME, showName));
		try {
			URL url = new URL(Globals.CUSTOM.CONTENT_DOWNLOAD_URL + "?dbContext=" + URLEncoder.encode(showName, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("User-Agent", MyDefaultHttpPost.getAuthenticationHeader());
			conn.setDoOutput(true);
			// Any status other than 200 leaves the existing database as it is.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "No database for " + showName + ": " + conn.getResponseCode());
				conn.disconnect();
				return;
			}
			int length = conn.getContentLength();
			InputStream in = "gzip".equalsIgnoreCase(conn.getContentEncoding()) ? new GZIPInputStream(conn.getInputStream())
					: conn.getInputStream();
			temporary.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(temporary);
			byte[] buffer = new byte[8192];
			int read, total = 0, reported = -1;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
				total += read;
				// the length is that of the gzipped body: the unpacked bytes pass it, hence the cap
				int progress = length > 0 ? Math.min(99, (int) (total * 100L / length)) : 0;
				// A broadcast is sent only when the percentage changes, so at most about 100 are
				// sent.
				if (progress != reported) {
					reported = progress;
					sendBroadcast(new Intent(DOWNLOAD_PROGRESS_INTENT).putExtra(EXTRA_SHOW_NAME, showName).putExtra(EXTRA_PROGRESS, progress));
				}
			}
			out.close();
			in.close();
			if (!temporary.renameTo(new File(Database.getDbPath(Database.CONFERENCE_DB_NAME, showName)))) {
				Log.e(TAG, "Cannot put the database of " + showName + " in place");
			}
		} catch (Exception e) {
			Log.e(TAG, "Download of " + showName + " failed", e);
		} finally {
			// After a successful rename there is nothing left to delete. After any failure, this
			// removes the partial file.
			temporary.delete();
		}
	}
}
