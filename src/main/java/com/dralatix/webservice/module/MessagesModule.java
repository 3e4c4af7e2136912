/*
 * Serves three method types: a fetch of the messages since a given time, and two sends that differ
 * only in the method name. Each factory sets only the fields its type uses, so the other fields
 * stay null. The sends pass keepWhenOffline true, so when the server can't be reached they are
 * stored to be posted later; the fetch is not kept. Every request carries the token and context
 * name as read when getRequestParams runs on the worker thread, not when the module was built.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the user's messages (type 51) and sends a message to attendees, in the app (type 53) or by
 * email (type 52).
 */
public class MessagesModule extends WebServiceModule {

	private static final String TAG = MessagesModule.class.getSimpleName();

	/**
	 * Read in this order, and each is a required key of the fetch answer. The folder name also
	 * tags each message.
	 */
	private static final String[] FOLDER_TYPES = { "Inbox", "Sent" };

	private String mLastUpdateTime;
	private ArrayList<String> mAttendeeIds;
	private String mSubject;
	private String mBody;

	public static void getMessages(WebService ws, String lastUpdateTime) {
		MessagesModule module = new MessagesModule();
		module.mLastUpdateTime = lastUpdateTime;
		ws.requestAsynchronously(METHOD_TYPES.GET_MESSAGES, module, false);
	}

	public static void sendAppMessage(WebService ws, ArrayList<String> attendeeIds, String subject, String body) {
		// A kept envelope already holds the ids, subject, body and token fixed when this request
		// was built.
		ws.requestAsynchronously(METHOD_TYPES.SEND_APP_MESSAGE, new MessagesModule(attendeeIds, subject, body), true);
	}

	public static void sendEmailMessage(WebService ws, ArrayList<String> attendeeIds, String subject, String body) {
		ws.requestAsynchronously(METHOD_TYPES.SEND_EMAIL_MESSAGE, new MessagesModule(attendeeIds, subject, body), true);
	}

	private MessagesModule() {
	}

	private MessagesModule(ArrayList<String> attendeeIds, String subject, String body) {
		this.mAttendeeIds = attendeeIds;
		this.mSubject = subject;
		this.mBody = body;
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		RequestBundle bundle = null;
		switch (methodType) {
		case METHOD_TYPES.GET_MESSAGES:
			bundle = new RequestBundle(METHOD_NAMES.GET_MESSAGES, methodType, "", new Object[] {
					User.getUserAuthenticationToken(), mLastUpdateTime, DatabaseInfo.getCurrentContextName("Default") });
			break;
		case METHOD_TYPES.SEND_APP_MESSAGE:
			bundle = getSendParams(METHOD_NAMES.SEND_APP_MESSAGE, methodType);
			break;
		case METHOD_TYPES.SEND_EMAIL_MESSAGE:
			bundle = getSendParams(METHOD_NAMES.SEND_EMAIL_MESSAGE, methodType);
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
			break;
		}
		return bundle;
	}

	private RequestBundle getSendParams(String method, int methodType) {
		// The ids go as one nested JSON array: ids "A01" and "A02" become ["A01","A02"], the
		// second param.
		Object[] params = new Object[] { User.getUserAuthenticationToken(), new JSONArray(mAttendeeIds), mSubject, mBody,
				DatabaseInfo.getCurrentContextName("Default") };
		return new RequestBundle(method, methodType, "", params);
	}

	@Override
	public void handleResponse(int methodType, JSONObject response, WebServiceCallback callback, Bundle options) throws JSONException {
		if (response.has(IS_ERROR)) {
			callback.webServiceFail(response.get(IS_ERROR).toString(), options);
		} else if (methodType == METHOD_TYPES.GET_MESSAGES) {
			handleGetMessagesResponse(response, callback, options);
		} else {
			// Both sends end here, with a null list and the bundle untouched.
			callback.webServiceCallback(null, options);
		}
	}

	/**
	 * The messages of both folders, each tagged with its folder; the bundle carries the server's
	 * "vintageTimestamp" to send next time.
	 */
	private void handleGetMessagesResponse(JSONObject response, WebServiceCallback callback, Bundle options) throws JSONException {
		ArrayList<Message> messageList = new ArrayList<Message>();
		for (String folderType : FOLDER_TYPES) {
			// A missing folder key throws and fails the whole fetch. A message that can't be built
			// is logged and skipped, and the others are kept.
			JSONArray messages = response.getJSONArray(folderType);
			for (int i = 0; i < messages.length(); i++) {
				try {
					messageList.add(new Message(messages.getJSONObject(i), folderType));
				} catch (Exception e) {
					Log.e(TAG, "Could not initialize message: " + e.getMessage());
				}
			}
		}
		// Read after all messages, so a missing timestamp fails the fetch even when every message
		// was parsed.
		options.putString("vintageTimestamp", response.getString("vintageTimestamp"));
		callback.webServiceCallback(messageList, options);
	}
}
