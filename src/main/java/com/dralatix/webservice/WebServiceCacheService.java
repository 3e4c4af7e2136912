/*
 * Keeps the writes that could not be posted, as a JSON array of envelope strings in shared
 * preferences, and sends them again when the service is started. Every read and write of that
 * array happens under the class lock, which keep and both blocks of sendKept share. A write kept
 * during a send therefore goes after the remaining ones and is not lost. An envelope is dropped
 * once its post gets a status below 500. It stays when the connection fails or the status is 5xx.
 */
package com.dralatix.webservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends again the writes that JSONRPCWebService kept while the server could not be reached, keeps
 * those that still cannot get through, and stops.
 */
public class WebServiceCacheService extends Service {

	private static final String TAG = WebServiceCacheService.class.getSimpleName();

	/**
	 * The kept envelopes, a JSON array of strings in the shared preferences.
	 */
	private static final String CACHE_KEY = "webServiceCache";

	/**
	 * JSONArray.put appends to the array just read and returns it, so the whole list is written
	 * back with the new envelope at its end.
	 */
	static synchronized void keep(String envelope) {
		put(read().put(envelope));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				sendKept();
				// With startId, the service stops only if no later start request has come in; a
				// later start runs its own thread.
				stopSelf(startId);
			}
		}, TAG).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static void sendKept() {
		JSONArray kept;
		synchronized (WebServiceCacheService.class) {
			kept = read();
			// The store is emptied before posting, so the lock is not held during the network
			// calls.
			put(new JSONArray());
		}
		JSONArray notSent = new JSONArray();
		for (int i = 0; i < kept.length(); i++) {
			String envelope = kept.optString(i);
			try {
				HttpURLConnection connection = JSONRPCWebService.post(envelope);
				try {
					if (connection.getResponseCode() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
						notSent.put(envelope);
					}
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				notSent.put(envelope);
			}
		}
		Log.d(TAG, "Sent " + (kept.length() - notSent.length()) + " of " + kept.length() + " kept requests");
		synchronized (WebServiceCacheService.class) {
			// requests kept while these were sent go after them
			JSONArray keptMeanwhile = read();
			for (int i = 0; i < keptMeanwhile.length(); i++) {
				notSent.put(keptMeanwhile.optString(i));
			}
			put(notSent);
		}
	}

	private static JSONArray read() {
		try {
			return new JSONArray(QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, CACHE_KEY, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static void put(JSONArray kept) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, CACHE_KEY, kept.toString());
	}
}
