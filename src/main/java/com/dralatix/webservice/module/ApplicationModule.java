/*
 * Builds the only request this module has, with the category as its single param. It turns each
 * element of the answer's array under DatabaseInfo.TABLE_NAME into one DatabaseInfo, in the
 * server's order. Any other method type gets no request, and the web service reports that as a
 * failure.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the list of event databases the server offers (type 65) as DatabaseInfo records, which the
 * caller saves.
 */
public class ApplicationModule extends WebServiceModule {

	private static final String TAG = ApplicationModule.class.getSimpleName();

	private String mCategory;

	/**
	 * An empty category lists every database.
	 */
	public static void getDatabasesList(WebService ws, String category) {
		// Not kept when offline, since it only reads.
		ws.requestAsynchronously(METHOD_TYPES.GET_DB_LIST, new ApplicationModule(category), false);
	}

	private ApplicationModule(String category) {
		this.mCategory = category;
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		if (methodType != METHOD_TYPES.GET_DB_LIST) {
			Log.e(TAG, "No matching Method types found in getRequestParams");
			return null;
		}
		return new RequestBundle(METHOD_NAMES.GET_DB_LIST, methodType, "", new Object[] { mCategory });
	}

	@Override
	public void handleResponse(int methodType, JSONObject response, WebServiceCallback callback, Bundle options) throws JSONException {
		// A result that has the IS_ERROR key fails with that value as text, before any record is
		// built.
		if (response.has(IS_ERROR)) {
			callback.webServiceFail(response.get(IS_ERROR).toString(), options);
			return;
		}
		// getJSONArray throws when the key is missing, and the web service turns that
		// JSONException into a failure. An element that isn't an object also fails the whole list.
		JSONArray databases = response.getJSONArray(DatabaseInfo.TABLE_NAME);
		ArrayList<DatabaseInfo> databaseList = new ArrayList<DatabaseInfo>();
		for (int i = 0; i < databases.length(); i++) {
			databaseList.add(new DatabaseInfo(databases.getJSONObject(i)));
		}
		callback.webServiceCallback(databaseList, options);
	}
}
