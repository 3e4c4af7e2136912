/*
 * Makes one request of token and context name and hands back only the server's "url". The url goes
 * into the options bundle under PHOTO_CONTRIBUTE_URL, with a null record list.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server where the user may upload a photo (type 112); the address goes to the callback
 * as "photoContriUrl".
 */
public class PhotosModule extends WebServiceModule {

	private static final String TAG = PhotosModule.class.getSimpleName();

	/**
	 * Callers read the address from the callback's bundle with this key.
	 */
	public static final String PHOTO_CONTRIBUTE_URL = "photoContriUrl";

	public static void contributePhoto(WebService ws) {
		ws.requestAsynchronously(METHOD_TYPES.CONTRIBUTE_PHOTO, new PhotosModule(), false);
	}

	private PhotosModule() {
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		if (methodType != METHOD_TYPES.CONTRIBUTE_PHOTO) {
			Log.e(TAG, "No matching Method types found in getRequestParams");
			return null;
		}
		Object[] params = new Object[] { User.getUserAuthenticationToken(), DatabaseInfo.getCurrentContextName("Default") };
		return new RequestBundle(METHOD_NAMES.CONTRIBUTE_PHOTO, methodType, "", params);
	}

	@Override
	public void handleResponse(int methodType, JSONObject response, WebServiceCallback callback, Bundle options) throws JSONException {
		if (response.has(IS_ERROR)) {
			callback.webServiceFail(response.get(IS_ERROR).toString(), options);
		} else {
			// getString throws when "url" is missing, so the caller then gets webServiceFail
			// instead of the callback.
			options.putString(PHOTO_CONTRIBUTE_URL, response.getString("url"));
			callback.webServiceCallback(null, options);
		}
	}
}
