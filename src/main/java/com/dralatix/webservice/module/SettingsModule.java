/*
 * Turns the three contact choices into one request: the token, the three numbers in the order
 * email, phone, message, and then the context name.
 */
package com.dralatix.webservice.module;

import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

/**
 * Saves the user's contact settings on the server (type 96); the server's answer carries nothing
 * more than success.
 */
public class SettingsModule extends WebServiceModule {

	private static final String TAG = SettingsModule.class.getSimpleName();

	private int mAllowEmail;
	private int mAllowPhone;
	private int mAllowMessage;

	/**
	 * Each value is 1 to allow and 0 to refuse.
	 */
	public static void saveSettings(WebService ws, int allowEmail, int allowPhone, int allowMessage) {
		// Not kept when offline. A save made while the server can't be reached is lost, and the
		// caller hears of it through webServiceFail.
		ws.requestAsynchronously(METHOD_TYPES.SAVE_SETTINGS, new SettingsModule(allowEmail, allowPhone, allowMessage), false);
	}

	private SettingsModule(int allowEmail, int allowPhone, int allowMessage) {
		this.mAllowEmail = allowEmail;
		this.mAllowPhone = allowPhone;
		this.mAllowMessage = allowMessage;
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		if (methodType != METHOD_TYPES.SAVE_SETTINGS) {
			Log.e(TAG, "No matching Method types found in getRequestParams");
			return null;
		}
		// The ints are boxed and become JSON numbers. For example, phone off gives token, 1, 0, 1,
		// context.
		Object[] params = new Object[] { User.getUserAuthenticationToken(), mAllowEmail, mAllowPhone, mAllowMessage,
				DatabaseInfo.getCurrentContextName("Default") };
		return new RequestBundle(METHOD_NAMES.SAVE_SETTINGS, methodType, "", params);
	}
}
