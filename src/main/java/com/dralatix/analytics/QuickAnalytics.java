/*
 * Collects analytics events in memory and posts them in batches on one daemon worker thread.
 * reportEvent adds an event and calls send right away. send swaps the pending list for an empty
 * one while holding the instance lock, then hands the old list to the worker. If the post fails,
 * the worker puts those events back at the front of the pending list. The instance lock guards
 * mEvents and mSessionName in the public methods and in that re-queue.
 */
package com.dralatix.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps the events of the analytics session and sends them, on a worker thread, to
 * Globals.APPLICATION.ANALYTICS_URL as one JSON POST: {"session": name, "events": [{"name",
 * "params", "time"}]}. Events that could not be sent stay and go with the next ones.
 */
public class QuickAnalytics {

	private static final String TAG = QuickAnalytics.class.getSimpleName();
	private static QuickAnalytics sInstance;

	private String mSessionName = "Default";
	private ArrayList<JSONObject> mEvents = new ArrayList<JSONObject>();
	/**
	 * A single thread posts batches in the order send queued them, and being a daemon it does not
	 * keep the JVM running.
	 */
	private final ExecutorService mSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	public static synchronized QuickAnalytics getInstance() {
		if (sInstance == null) {
			sInstance = new QuickAnalytics();
		}
		return sInstance;
	}

	public synchronized void startSession(Context context, String sessionName) {
		mSessionName = sessionName;
	}

	public synchronized void reportEvent(String eventName, String... params) {
		try {
			JSONObject event = new JSONObject();
			event.put("name", eventName);
			// A null varargs array, as from passing (String[]) null, becomes an empty params array
			// instead of failing in Arrays.asList.
			event.put("params", new JSONArray(params == null ? new ArrayList<String>() : Arrays.asList(params)));
			event.put("time", System.currentTimeMillis());
			mEvents.add(event);
		} catch (JSONException e) {
			Log.e(TAG, "Failed to keep event " + eventName, e);
		}
		// Every event triggers a send, so a batch usually holds the new event plus any left by
		// earlier failed posts.
		send();
	}

	/**
	 * Sends what the session still keeps.
	 */
	public synchronized void stopSession(String sessionName) {
		send();
	}

	private void send() {
		final String url = Globals.APPLICATION.ANALYTICS_URL;
		// With no URL set, events stay pending and nothing is posted.
		if (TextUtils.isEmpty(url) || mEvents.isEmpty()) {
			return;
		}
		final ArrayList<JSONObject> events = mEvents;
		final String session = mSessionName;
		// Swapping the list instead of clearing it gives the worker its own list, so the lock is
		// not held during the network call.
		mEvents = new ArrayList<JSONObject>();
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				if (!post(url, session, events)) {
					synchronized (QuickAnalytics.this) {
						// Index 0 puts the failed events before any reported in the meantime, so
						// they go out first next time.
						mEvents.addAll(0, events);
					}
				}
			}
		});
	}

	private static boolean post(String url, String session, ArrayList<JSONObject> events) {
		try {
			JSONObject body = new JSONObject();
			body.put("session", session);
			body.put("events", new JSONArray(events));
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			// Any 2xx counts as sent, for example 204 / 100 == 2; other statuses and any exception
			// re-queue the batch.
			return status / 100 == 2;
		} catch (Exception e) {
			Log.d(TAG, "Analytics not sent: " + e.getMessage());
			return false;
		}
	}
}
