/*
 * Checks an attendee in to a session and reports the result as an Event for that session.
 * sessionAttendance stores the caller's token and event id and queues the request.
 * getRequestParams turns them into an "attendeeCheckin" call. handleResponse either reports the
 * server's error text or hands back an Event built from the stored id.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.Event;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks attendees in to a session.
 * 
 */

public class SessionAttendanceModule extends WebServiceModule {

	private static final String TAG = SessionAttendanceModule.class
			.getSimpleName();
	private String authenticationToken;
	private String eventId;

	public static void sessionAttendance(WebService ws,
			String authenticationToken, String eventId) {

		SessionAttendanceModule module = new SessionAttendanceModule(authenticationToken, eventId);

		// Uses the two-argument requestAsynchronously, unlike the other modules, which pass an
		// explicit boolean.
		ws.requestAsynchronously(METHOD_TYPES.SESSION_ATTENDANCE_LOGIN, module);
	}

	private SessionAttendanceModule(String authenticationToken, String eventId) {
		this.authenticationToken = authenticationToken;
		this.eventId = eventId;
	}

	@Override
	public void handleResponse(int type, JSONObject response,
			WebServiceCallback callback, Bundle options) throws JSONException {
		if (response.has("isError")) {
			// Failure passes a null bundle, not the options bundle the service supplied.
			callback.webServiceFail(response.get("isError").toString(), null);
		} else {
			switch (type) {
			case METHOD_TYPES.SESSION_ATTENDANCE_LOGIN:
				handleLoginResponse(response, callback);
				break;
			default:
				// Every non-error response, whatever its type, is treated as a check-in result.
				handleLoginResponse(response, callback);
				break;
			}
		}
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle bundle = null;
		switch (type) {
		case METHOD_TYPES.SESSION_ATTENDANCE_LOGIN:
			bundle = this.getSessionAttendanceParams(type);
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
			break;
		}
		return bundle;
	}

	private RequestBundle getSessionAttendanceParams(int type) {

		// The token comes from the caller, not from the stored user token; the third argument is
		// always an empty string.
		Object[] params = new Object[] { authenticationToken, eventId, "" };

		RequestBundle bundle = new RequestBundle(
				"attendeeCheckin", type, "",
				params);
		return bundle;
	}

	private void handleLoginResponse(JSONObject response,
			WebServiceCallback callback) throws JSONException {
		ArrayList<Event> eventList = new ArrayList<Event>();

		// The response body is not read. The Event carries only the id stored at construction.
		Event event = new Event(eventId);
		eventList.add(event);

		// A fresh empty Bundle replaces the options passed to handleResponse.
		callback.webServiceCallback(eventList, new Bundle());
	}

}
