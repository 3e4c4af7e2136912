package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in (type 16) and asks for a new password of a forgotten account (type 17).
 */
public class LoginModule extends WebServiceModule {

	private static final String TAG = LoginModule.class.getSimpleName();

	/**
	 * The user name (the attendee's email) to log in with, or the email of a forgotten password
	 */
	private String mUsername;
	private String mPassword;

	public static void login(WebService ws, String username, String password, boolean flag) {
		// The flag is not sent: the login answer is the same either way. A login is not kept for
		// later, since the password would be stored with it.
		ws.requestAsynchronously(METHOD_TYPES.LOGIN, new LoginModule(username, password), false);
	}

	public static void forgetPassword(WebService ws, String email) {
		ws.requestAsynchronously(METHOD_TYPES.FORGET_PASSWORD, new LoginModule(email, null), false);
	}

	private LoginModule(String username, String password) {
		this.mUsername = username;
		this.mPassword = password;
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		RequestBundle bundle = null;
		switch (methodType) {
		case METHOD_TYPES.LOGIN:
			// Parameters go in this order: user name, password, current context name.
			bundle = new RequestBundle(METHOD_NAMES.LOGIN, methodType, "", new Object[] { mUsername, mPassword,
					DatabaseInfo.getCurrentContextName("Default") });
			break;
		case METHOD_TYPES.FORGET_PASSWORD:
			bundle = new RequestBundle(METHOD_NAMES.FORGET_PASSWORD, methodType, "", new Object[] { mUsername,
					DatabaseInfo.getCurrentContextName("Default") });
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
			break;
		}
		return bundle;
	}

	@Override
	public void handleResponse(int methodType, JSONObject response, WebServiceCallback callback, Bundle options) throws JSONException {
		if (response.has(IS_ERROR)) {
			// On failure the stored token is left as it was.
			callback.webServiceFail(response.get(IS_ERROR).toString(), options);
		} else if (methodType == METHOD_TYPES.LOGIN) {
			// Every later request of the user sends this token.
			User.setUserAuthenticationToken(response.getString("token"));
			// The token is stored before "Attendee" is read, so an answer without "Attendee"
			// leaves the new token set while the callback gets webServiceFail.
			ArrayList<Attendee> attendeeList = new ArrayList<Attendee>();
			attendeeList.add(new Attendee(response.getJSONObject("Attendee")));
			callback.webServiceCallback(attendeeList, options);
		} else {
			// A forgotten password request brings back no records.
			callback.webServiceCallback(null, options);
		}
	}
}
