/*
 * Runs a background database refresh. On creation it arms a recurring reminder and starts one
 * pass, and the reminder's callback starts later passes. A pass sends a JSON-RPC check, keyed on
 * the last server update time, that says whether an update is due and whether it must be a full
 * download. It then starts either a full database download or an incremental update and drives a
 * progress notification from the progress callbacks. The completion, failure and offline paths end
 * in serviceCompleted, which clears the running flag so the next reminder can start a new pass.
 */
package com.dralatix.quickstart.database;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.utility.NotificationUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.DatabaseUpdateCheckModule;
import com.dralatix.webservice.module.DatabaseUpdateModule;

import java.util.ArrayList;

public class NewDatabaseUpdateService extends Service implements
		BackgroundDatabaseUpdateReminder.BackgroundDatabaseUpdateReminderCallback {

	/**
	 * ID of the short-lived "checking" notification. It is distinct from the progress notification
	 * ID (6789) and the completion notification ID (4), so showing one does not replace another.
	 */
	private static final int UPDATE_SERVICE_NOTIFICATION_ID = 53241;
	private static final String TAG = NewDatabaseUpdateService.class
			.getSimpleName();
	/**
	 * A single progress notification is reused by every pass and cancelled in serviceCompleted.
	 */
	private NotificationUtility.ProgressNotification pNote;
	/**
	 * True while a pass is in flight, so start() ignores triggers while it is set;
	 * serviceCompleted clears it.
	 */
	private boolean mRunning = false;

	private BackgroundDatabaseUpdateReminder mDbReminder;

	@Override
	public void onCreate() {
		super.onCreate();

		pNote = new NotificationUtility().new ProgressNotification(this, 6789,
				"Updating...", null);

		// Arms the recurring reminder at the frequent interval; this service implements its
		// callback, shouldTriggerBackgroundDatabaseUpdate, which re-enters start().
		mDbReminder = BackgroundDatabaseUpdateReminder.getInstance(this);
		mDbReminder
				.startOrResetDBUpdateReminder(BackgroundDatabaseUpdateReminder.DATABASEUPDATE_INTERVAL.INTERVAL_TYPE_FREQUENT);

		// The first pass begins here rather than in onStartCommand, so later startService calls on
		// a running instance only log.
		start();
	}

	@Override
	public void onDestroy() {
		// Stops the reminder so no further trigger reaches a destroyed service.
		mDbReminder.stopDBUpdateReminder();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);

		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}
	
	private void start() {
		
		if(!mRunning) {

			if (Globals.isOnline(NewDatabaseUpdateService.this)) {
				checkForUpdate();
				mRunning = true;
				
			} else {
				// When offline no request is made. The empty title and message make
				// serviceCompleted cancel the progress notification without posting a completion
				// notice.
				serviceCompleted("", "");
				mRunning = false;
			}
		}
	}

	private void checkForUpdate() {
		WebService ws = new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> rs, Bundle options) {
				// The checking notification is dismissed on both the success and failure outcomes.
				NotificationUtility.dismissNotification(
						NewDatabaseUpdateService.this,
						UPDATE_SERVICE_NOTIFICATION_ID);
				if (options != null) {
					// Bundle.getBoolean yields false for a missing key, so a response without
					// db_update ends the pass as "no update".
					boolean shouldUpdate = options
							.getBoolean("db_update");
					boolean shouldDownload = options
							.getBoolean("db_download");

					if (shouldUpdate == true) {
						// db_download chooses between a full database download and an incremental
						// update.
						databaseUpdate(shouldDownload);						
					} else {
						pNote.cancel();
						serviceCompleted("", "");
					}
				}
			}

			@Override
			public void webServiceFail(String message, Bundle options) {
				NotificationUtility.dismissNotification(
						NewDatabaseUpdateService.this,
						UPDATE_SERVICE_NOTIFICATION_ID);

				Log.d(TAG, "Failed to get responses from Database Update Check: "
						+ message);
				
				serviceCompleted("", "");
			}
		});

		// The last server update time is sent as a string; databaseUpdate reads the same value
		// again for its own request.
		String lastUpdate = String.valueOf(Database.getLastServerUpdate(this));
		DatabaseUpdateCheckModule.startUpdateCheck(ws, lastUpdate, false);

		// Posted under the fixed check ID so that both web service callbacks can dismiss it.
		NotificationUtility.showNotification(this,
				UPDATE_SERVICE_NOTIFICATION_ID,
				"Checking for database update...", "Database update", null);

	}

	private void databaseUpdate(final boolean shouldDownloadDB) {
		WebService updateWebService = new JSONRPCWebService(
				new WebServiceCallback() {

					@Override
					public void webServiceCallback(ArrayList<? extends ActiveRecord> rows, Bundle options) {

					}

					@Override
					public void webServiceFail(String message, Bundle options) {
						// Only failure acts here. The success callback above is empty, and a pass
						// finishes when the progress callbacks below report completion.
						serviceCompleted("", "");
					}
				});
		// enter database update callback
		DatabaseUpdateModule.DatabaseUpdateProgressInterface dbupCallback = new DatabaseUpdateModule.DatabaseUpdateProgressInterface() {

			@Override
			public void onDatabaseUpdateProgress(DatabaseUpdateModule.UPDATE_STATUS state,
					int progress) {
				
				// The same value fills the bar and is shown as a percentage in the title, e.g. 40
				// in UpdatingDb gives "Applying updates...40%".
				pNote.updateProgress(progress);
				
				switch (state) {
				
					case DownloadingDb:
						// DownloadingDb and DownloadingUpdates share the same title text.
						pNote.updateTitle("Downloading updates..." + progress + "%");
					break;
					
					case UpdatingDb:
						pNote.updateTitle("Applying updates..." + progress + "%");
					break;
					
					case DownloadingUpdates:
						pNote.updateTitle("Downloading updates..." + progress + "%");
					break;
					
				}
				
			}

			@Override
			public void onDatabaseDownloadStart() {

			}

			@Override
			public void onDatabaseDownloadCompleted(String filePath,
					String dbContextName) {
				// A finished full download is handed to downloadCompleted with its file path and
				// context name.
				downloadCompleted(filePath, dbContextName);
			}

			@Override
			public void onDatabaseUpdateCompleted() {
				// A finished incremental update ends the pass through updateCompleted.
				updateCompleted();
			}

		};

		// start updating
		if (shouldDownloadDB) {

			// The context name defaults to "Default", giving a target file named
			// "_DefaultConferenceDB.db" under that context.
			String name = DatabaseInfo.getCurrentContextName("Default");
			String dbPath = Database.getDbPath("_" + name
					+ "ConferenceDB.db", name);
			DatabaseUpdateModule.startDownload(updateWebService, dbupCallback,
					String.valueOf(Database.getLastServerUpdate(this)), name,dbPath);

		} else {
			// Incremental update against the current database, sending the same last-update time.
			DatabaseUpdateModule.startUpdate(updateWebService, dbupCallback,
					String.valueOf(Database
							.getLastServerUpdate(this)), "");
		}
	}


	public class LocalBinder extends Binder {
		public NewDatabaseUpdateService getService() {
			return NewDatabaseUpdateService.this;
		}
	}

	public static final String UPDATE_FINISHED = "com.dralatix.quickstart.database.newDatabaseUpdateService.updateCompleted";
	public static final String DOWNLOAD_FINISHED = "com.dralatix.quickstart.database.newDatabaseUpdateService.downloadCompleted";

	@Override
	public void onLowMemory() {
	}
	
	/**
	 * Ends a pass. It cancels the progress notification and posts a notice under ID 4 only when
	 * the title or message is non-empty, so ("", "") posts nothing. It then clears mRunning so
	 * start() accepts the next trigger.
	 */
	private void serviceCompleted(String title, String msg) {
		
		pNote.cancel();
		
		if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(msg)) {
			NotificationUtility.showNotification(this, 4, title, msg, null);
		}
		
		mRunning = false;		
	}

	/**
	 * Posts "Update completed", then sends the ordered UPDATE_FINISHED broadcast.
	 */
	private void updateCompleted() {

		serviceCompleted("Update completed", "");

		Intent intent = new Intent(UPDATE_FINISHED);
		sendOrderedBroadcast(intent, null);
	}

	/**
	 * Marks the downloaded file as ready to swap before sending the ordered DOWNLOAD_FINISHED
	 * broadcast. It then sets the shouldDBJSONUpdateRequest preference to true and finishes the
	 * pass with a "Download completed" notice.
	 */
	private void downloadCompleted(String filePath, String dbContextName) {

		Database.markReadyToSwap(dbContextName, filePath);

		Intent intent = new Intent(DOWNLOAD_FINISHED);
		sendOrderedBroadcast(intent, null);

		QMSharedPreferenceUtility.putBooleanSharedPreferences(getApplicationContext(),
				"shouldDBJSONUpdateRequest", true);
		
		serviceCompleted("Download completed", "");
	}

	@Override
	public void shouldTriggerBackgroundDatabaseUpdate() {
		// Called on each reminder tick; start() drops it if a pass is already running.
		start();
	}
	
}
