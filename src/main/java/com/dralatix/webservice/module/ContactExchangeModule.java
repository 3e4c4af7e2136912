/*
 * Sends an attendee exchange request through the web service and reports the exchanged attendee
 * back to the caller. attendeeExchange builds a module holding the token and exchange number and
 * queues it. The web service then calls getRequestParams to build the "leadGeneration" request and
 * handleResponse with the reply. A reply carrying "isError" goes to webServiceFail; otherwise the
 * caller gets a one-element attendee list built from the stored id.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactExchangeModule extends WebServiceModule {

	private static final String TAG = ContactExchangeModule.class.getSimpleName();

	private String authenticationToken;
	private String attendeeId;

	/**
	 * The constructor is private, so this is the way to create the module; each call gets its own
	 * instance carrying that call's token and exchange number.
	 */
	public static void attendeeExchange(WebService ws, String authenticationToken, String exchangeNumber) {
		ContactExchangeModule module = new ContactExchangeModule(authenticationToken, exchangeNumber);
		ws.requestAsynchronously(METHOD_TYPES.SEND_ATTENDEE_EXCHANGE, module);
	}

	private ContactExchangeModule(String authenticationToken, String exchangeNumber) {
		this.authenticationToken = authenticationToken;
		// The exchange number is stored as the attendee id, so the same value is sent as the
		// second request parameter and becomes the id of the returned Attendee.
		this.attendeeId = exchangeNumber;
	}

	@Override
	public void handleResponse(int type, JSONObject response,
			WebServiceCallback callback, Bundle options) throws JSONException {
		// Any reply containing "isError" counts as a failure whatever its value, and that value's
		// string form becomes the failure message.
		if (response.has("isError")) {
			callback.webServiceFail(response.get("isError").toString(), null);
		} else {
			switch (type) {
			case METHOD_TYPES.SEND_ATTENDEE_EXCHANGE:
				handleLoginResponse(response, callback);
				break;
			}
		}
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle bundle = null;
		switch (type) {
		case METHOD_TYPES.SEND_ATTENDEE_EXCHANGE:
			bundle = getAttendeeExchangeParams(type);
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return bundle;
	}

	private RequestBundle getAttendeeExchangeParams(int type) {
		// Parameter order is token, attendee id, then an empty third value.
		Object[] params = { authenticationToken, attendeeId, "" };
		RequestBundle bundle = new RequestBundle("leadGeneration", type, "",
				params);
		return bundle;
	}

	private void handleLoginResponse(JSONObject response,
			WebServiceCallback callback) throws JSONException {
		ArrayList<Attendee> attendeeList = new ArrayList<Attendee>();
		// The attendee is built from the stored id, not from the reply body; the body is only
		// checked for "isError" before this runs.
		Attendee attendee = new Attendee(attendeeId);		
		attendeeList.add(attendee);
		Bundle bundle = new Bundle();
		// The key is "Attendee" (the class's simple name), and the value is the attendee's full
		// name.
		bundle.putString(Attendee.class.getSimpleName(),attendee.getFullName());
		callback.webServiceCallback(attendeeList, bundle);
	}

}
