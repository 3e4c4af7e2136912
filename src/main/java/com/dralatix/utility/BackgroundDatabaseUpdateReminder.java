/*
 * Drives a repeating reminder on an Android Handler: once started, a Runnable calls the registered
 * callback every DB_POLL_TIME or DB_POLL_TIME_INFREQUENT seconds until stopped. There is one
 * instance per process. Start or reset, force and stop each remove the pending Runnable first, so
 * at most one run is queued.
 */
package com.dralatix.utility;

import android.os.Handler;

import com.dralatix.quickstart.configuration.Globals;

public class BackgroundDatabaseUpdateReminder {

	public static enum DATABASEUPDATE_INTERVAL  {INTERVAL_TYPE_FREQUENT, INTERVAL_TYPE_INFREQUENT};

	private DBUpdateReminderTask mTask;
	private Handler mHandler;
	/**
	 * Used only until startOrResetDBUpdateReminder sets it, so a forceUpdate before any start
	 * repeats every 10 seconds.
	 */
	private long secondsBetweenUpdates = 10;

	/** @see BackgroundDatabaseUpdateReminderCallback */
	private BackgroundDatabaseUpdateReminderCallback mCallback;

	private static BackgroundDatabaseUpdateReminder reminder = null;

	private BackgroundDatabaseUpdateReminder(
			BackgroundDatabaseUpdateReminderCallback callback) {
		mTask = new DBUpdateReminderTask();
		mHandler = new Handler();
		mCallback = callback;
	}

	/**
	 * Returns a singleton instance of this class.
	 * 
	 * @param cb
	 *            - callback to trigger when DB should be updated
	 */
	public static BackgroundDatabaseUpdateReminder getInstance(
			BackgroundDatabaseUpdateReminderCallback cb) {
		// Only the first call creates the instance, so the callback and the Handler's thread come
		// from that call and later callbacks are ignored.
		if (reminder == null) {
			reminder = new BackgroundDatabaseUpdateReminder(cb);
		}
		return reminder;
	}

	public void startOrResetDBUpdateReminder(
			DATABASEUPDATE_INTERVAL intervalType) {

		switch (intervalType) {
		case INTERVAL_TYPE_FREQUENT:
			secondsBetweenUpdates = Globals.SETTINGS.DB_POLL_TIME;
			break;
		case INTERVAL_TYPE_INFREQUENT:
			secondsBetweenUpdates = Globals.SETTINGS.DB_POLL_TIME_INFREQUENT;
			break;
		default:
			secondsBetweenUpdates = Globals.SETTINGS.DB_POLL_TIME;
		}

		// Removing first keeps a reset from leaving two chains of runs.
		mHandler.removeCallbacks(mTask);
		mHandler.postDelayed(mTask,
				convertSecondsToMilliseconds(secondsBetweenUpdates));

	}

	public void forceUpdate() {
		mHandler.removeCallbacks(mTask);
		mHandler.postDelayed(mTask, 0);
	}

	public void stopDBUpdateReminder() {
		mHandler.removeCallbacks(mTask);
	}

	/**
	 * Will trigger
	 * {@link BackgroundDatabaseUpdateReminderCallback#shouldTriggerBackgroundDatabaseUpdate}
	 */
	private class DBUpdateReminderTask implements Runnable {
		@Override
		public void run() {
			// Rescheduling before the callback means a callback that calls stopDBUpdateReminder
			// removes this just-posted run and ends the chain.
			mHandler.postDelayed(mTask,
					convertSecondsToMilliseconds(secondsBetweenUpdates));
			triggerUpdate();
		}
	}

	/**
	 * Will trigger
	 * {@link BackgroundDatabaseUpdateReminderCallback#shouldTriggerBackgroundDatabaseUpdate}
	 */
	private void triggerUpdate() {
		if (mCallback != null) {
			mCallback.shouldTriggerBackgroundDatabaseUpdate();
		}
	}

	// =================================================
	// HELPER METHODS
	// =================================================

	private long convertSecondsToMilliseconds(long seconds) {
		// For example, a poll time of 60 seconds gives 60000 ms.
		return seconds * 1000;
	}

	// =================================================
	// CALLBACK DEFINITION
	// =================================================

	public interface BackgroundDatabaseUpdateReminderCallback {
		/**
		 * This method is called in intervals that are set using
		 * {@link BackgroundDatabaseUpdateReminder#startOrResetDBUpdateReminder(DATABASEUPDATE_INTERVAL)}
		 */
		public void shouldTriggerBackgroundDatabaseUpdate();
	}
}
