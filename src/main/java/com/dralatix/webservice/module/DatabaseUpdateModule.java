/*
 * Brings the local conference database up to date, either by applying server-sent table rows or by
 * downloading a complete gzip-compressed database file. startUpdate queues a DATABASE_UPDATE
 * request ("downloadDeltaDB" with the context name and timestamp). handleResponse then writes each
 * returned table's rows through ActiveRecord, in one transaction per table. startDownload instead
 * fetches the whole file on a new thread, and if that fails it falls back to the same delta
 * request. Progress, completion and download events go to the DatabaseUpdateProgressInterface
 * stored in the module.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.webservice.MyDefaultHttpPost;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseUpdateModule extends WebServiceModule {

	private static final String TAG = DatabaseUpdateModule.class
			.getSimpleName();

	private String mLastUpdateTimestamp;
	private String mDbContextName;
	/**
	 * Receives every progress and completion event; it is called directly on the download thread
	 * or in response handling, with no thread switch.
	 */
	private DatabaseUpdateProgressInterface mDbUpCb;

	public static void startUpdate(WebService ws,
			DatabaseUpdateProgressInterface cb, String timestamp, String dbCtxName) {
		if (cb == null) {
			Log.e(TAG,
					"A DatabaseUpdateProgressInterface is required to initiate db update");
		}
		DatabaseUpdateModule md = new DatabaseUpdateModule(cb, timestamp,dbCtxName);
		ws.requestAsynchronously(METHOD_TYPES.DATABASE_UPDATE, md, false);
	}

	public static void startDownload(WebService ws,
			final DatabaseUpdateProgressInterface cb, String timestamp, String dbCtxName,String newFilePath) {
		// An empty or null path does nothing: no thread starts and no callback fires.
		if (!TextUtils.isEmpty(newFilePath)) {
			DatabaseUpdateModule md = new DatabaseUpdateModule(cb, timestamp,dbCtxName);

			// The download runs on its own thread, so the calling thread is not blocked.
			new Thread(new Runnable() {

				@Override
				public void run() {
					cb.onDatabaseDownloadStart();
					// Events arrive in this order: download start, progress reports, then either
					// download-completed with the path and context name, or a delta request queued
					// with the same module and timestamp.
					if (md.downloadDBFile(newFilePath))
						cb.onDatabaseDownloadCompleted(newFilePath,dbCtxName);
					else
						ws.requestAsynchronously(METHOD_TYPES.DATABASE_UPDATE, md, false);
					
				}
			}).start();

		}
	}

	private DatabaseUpdateModule(DatabaseUpdateProgressInterface cb, String timestamp,String dbCtxName) {
		this.mLastUpdateTimestamp = timestamp;
		this.mDbUpCb = cb;
		// An empty or null context name is replaced by
		// DatabaseInfo.getCurrentContextName("Default"), both for the delta request and for the
		// download URL.
		this.mDbContextName = TextUtils.isEmpty(dbCtxName) ? DatabaseInfo.getCurrentContextName("Default") :dbCtxName;
	}

	@SuppressWarnings("unused")
	private DatabaseUpdateModule() {

	}

	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle bundle = null;

		switch (type) {
		case METHOD_TYPES.DATABASE_UPDATE:
			bundle = getDatabaseUpdateParams(type);
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return bundle;
	}

	private RequestBundle getDatabaseUpdateParams(int type) {
		// The request carries the context name and then the timestamp.
		Object[] params = { this.mDbContextName, this.mLastUpdateTimestamp };
		RequestBundle bundle = new RequestBundle("downloadDeltaDB", type, "",
				params);
		return bundle;
	}

	@Override
	public void handleResponse(int type, JSONObject response,
			WebServiceCallback callback, Bundle bundle) throws JSONException {
		if (response.has("isError")) {
			callback.webServiceFail(response.get("isError").toString(), null);
		} else {
			switch (type) {

			case METHOD_TYPES.DATABASE_UPDATE:
				handleDatabaseUpdateResponse(response, callback);
				break;
			}
		}
	}

	private void handleDatabaseUpdateResponse(JSONObject response,
			WebServiceCallback callback) {
		if (response != null) {
			
			// This instance is replaced inside the loop under the lock; the in-loop instance is
			// the one whose transaction is used.
			Database db = Database.getInstance(Globals.context,"ConferenceDB.db");
				
			// If the reply has no "vintage" key, this stays "0", so the last server update is then
			// set to 0.
			String vintage = "0";
			
			// The progress denominator counts all keys, including skipped ones and plain values
			// such as the vintage. So the last report can stay below 100: with 10 keys of which 2
			// are skipped, it ends at 80.
			int totalNumberOfJSONObjectKeys = response.length();
			Iterator<String> keys = response.keys();
			String key;
			int objectCounter = 0;
			int progressPercentage;
			while (keys.hasNext()) {

				key = keys.next();
				// Keys containing any of these three substrings are neither written nor counted.
				if (!key.contains("Participant")
						&& !key.contains("ImportArticles")	
						&& !key.contains("AttendeeTrackLinks")) {

					objectCounter++;

					// Example: the 3rd counted key of 8 gives 3 / 8 * 100 = 37.5, which is
					// truncated to 37.
					progressPercentage = (int) ((((float) objectCounter / (float) totalNumberOfJSONObjectKeys) * (float) 100));

					mDbUpCb.onDatabaseUpdateProgress(
							UPDATE_STATUS.UpdatingDb, progressPercentage);
					

					// Holds the lock of the one shared connection (see ActiveRecord.save): a query of another
					// thread inside the transaction would switch it, and endTransaction would miss this database.
					synchronized (Database.class) {
					db = Database.getInstance(Globals.context, "ConferenceDB.db");
					try {
						// Each key gets its own transaction, so a failure in one table never rolls
						// back tables already written.
						db.beginTransaction();
						
						JSONArray curTable = response.optJSONArray(key);

						
						// optJSONArray yields null when the value is not an array; such a key
						// opens and ends a transaction that is never marked successful.
						if (null == curTable) {
							// Non-table values; only the vintage is kept
							if (key.equalsIgnoreCase("vintage")) {
								// Matched case-insensitively; other plain values are dropped.
								vintage = response.get(key).toString();
							}
						} else {
													
							int size = curTable.length();							
							for (int curIndex = 0; curIndex < size; curIndex++) {
								try {
									JSONObject obj = curTable.getJSONObject(curIndex);
									
									// The key doubles as the table name each row object is saved
									// into.
									ActiveRecord ac = new ActiveRecord(obj, key);
									ac.save();

								} catch (NullPointerException e) {
									e.printStackTrace();
									Log.d(TAG,"NullPointerException: Could not find table in Database: "
											+ key);
									// A NullPointerException is taken as a missing table and stops
									// the rest of this table's rows. The rows saved before it are
									// still committed, because setTransactionSuccessful follows
									// the loop.
									break;
								} catch (Exception e) {
									// Any other row failure skips just that row and moves on.
									Log.d(TAG,"Could not initialize or commit JSON update: "
											+ e.getMessage());
								}
								// With a 0 ms delay, this may end and restart the transaction when
								// another thread is waiting, which commits the rows saved so far.
								db.yieldIfContendedSafely(0L);
							}
							
							// The table is marked successful even when some rows failed, so all
							// rows that did save are kept.
							db.setTransactionSuccessful();

							

						}

					} catch (JSONException e) {
						// An exception thrown outside the row loop leaves the transaction
						// unmarked, so endTransaction rolls this table back.
						Log.d(TAG, e.getMessage());
					} catch (IllegalStateException e) {
						Log.d(TAG, e.getMessage());
					} catch (Exception e) {
						Log.d(TAG, e.getMessage());
						e.printStackTrace();
					} finally {
						// endTransaction runs in finally so every beginTransaction above is
						// closed, whether the table committed or not.
						db.endTransaction();
					}
					}
				} else {
					Log.d(TAG,
							"Ignoring Participant, ImportArticles or AttendeeTrackLinks from JSON");
				}
			}

			// update progress!
			Database.setLastServerUpdate(Long.parseLong(vintage));
			// This is reached after every key is processed and the vintage is stored, whatever
			// failures were logged for single tables or rows.
			mDbUpCb.onDatabaseUpdateCompleted();

		}
	}

	/* Differentiating each state of updating progress */
	public static enum UPDATE_STATUS {
		/**
		 * This module reports DownloadingDb and UpdatingDb; DownloadingUpdates is not used here.
		 */
		DownloadingDb, UpdatingDb, DownloadingUpdates
	}

	public static interface DatabaseUpdateProgressInterface {
		/*
		 * Called to update progress
		 */
		public void onDatabaseUpdateProgress(DatabaseUpdateModule.UPDATE_STATUS status,
				int progressPercentage);
		
		/*
		 * When finished updating all db records
		 */
		public void onDatabaseUpdateCompleted();
		
		
		/*
		 * Called when downloading database
		 */
		public void onDatabaseDownloadStart();
		
		/**
		 * Called on the download thread once the file at dbFilePath is fully written, with the
		 * context name the download used.
		 */
		public void onDatabaseDownloadCompleted(String dbFilePath,String dbCtxName);
		
	}
	
	/**
	 * Asks for the conference database of the module's context. Returns true only when a gzip
	 * body was written to the file.
	 */
	private boolean downloadDBFile(String newFile) {

		try {
			mDbUpCb.onDatabaseUpdateProgress(UPDATE_STATUS.DownloadingDb, 0);
			
			InputStream input;
	
			// The context name is sent URL-encoded as UTF-8 in the dbContext query parameter; the
			// POST writes no body.
			URL url = new URL(Globals.CUSTOM.DB_DOWNLOAD_URL + "?dbContext=" + URLEncoder.encode(mDbContextName, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
			// The authentication header from MyDefaultHttpPost is sent as the User-Agent value.
			conn.setRequestProperty("User-Agent", MyDefaultHttpPost.getAuthenticationHeader());
			conn.setDoOutput(true);
			int status = conn.getResponseCode();
			// Any status other than 200 returns false, which makes startDownload fall back to the
			// delta request.
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			} else {
	
				String encoding = conn.getContentEncoding();
				int contentLen = conn.getContentLength();
	
				// Only a gzip content encoding is written to disk; deflate or an absent encoding
				// returns false.
				if (encoding != null
						&& encoding.toLowerCase().compareTo("gzip") == 0) {
					input = new GZIPInputStream(conn.getInputStream());
					int bufferByteArraySize = 1024;
	
					// DB_LOCATION is created with a single-level mkdir before the output file at
					// newFile is opened.
					File f = new File(Globals.CUSTOM.DB_LOCATION);
	
					if (!f.exists()) {
						f.mkdir();
					}
	
					FileOutputStream myOutput = new FileOutputStream(newFile);
					byte[] buffer = new byte[bufferByteArraySize];
					int read_bytes;
	
					int bytesRead = 0;
					int oldProgress = -1;
					// The loop ends when read returns -1 at the end of the decompressed stream.
					while (((read_bytes = input.read(buffer)) > 0)) {
	
						bytesRead += read_bytes;
						myOutput.write(buffer, 0, read_bytes);
						
						// bytesRead counts decompressed bytes while contentLen is the length the
						// server reported, so the value can pass 100. Example: 50,000 of 200,000
						// bytes gives 25.
						int curProgress = (int) (((bytesRead  * 100f) / (float) contentLen));
						
						// keep progress below 100 while still downloading
						if(curProgress > 99) {
							// Once at or past 100, progress is shown as 99 under UpdatingDb and
							// reported only once, since oldProgress then stays 99.
							curProgress = 99;
							
							if(curProgress != oldProgress) {
								mDbUpCb.onDatabaseUpdateProgress(UPDATE_STATUS.UpdatingDb, curProgress);
								oldProgress = curProgress;
							}
						} else   {
							// A report is sent only on a jump of more than 15 points. Starting
							// from -1, a value of 10 is skipped and 15 is reported; the next
							// report then needs 31 or more.
							if(curProgress != oldProgress && (curProgress - oldProgress) > 15) {
								mDbUpCb.onDatabaseUpdateProgress(UPDATE_STATUS.DownloadingDb, curProgress);
								oldProgress = curProgress;
							}
						}
						
						
						
					}
	
					// Close the streams
					myOutput.flush();
					// The streams are closed here only on the normal path; when an exception is
					// thrown before this point they are left open.
					myOutput.close();
					input.close();

				} else {
					conn.disconnect();
					return false;
				}
	
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			// Any I/O failure during connect, read or write returns false, and a partly written
			// file may remain at newFile.
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}

}
