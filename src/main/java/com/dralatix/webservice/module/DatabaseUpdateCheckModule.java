/*
 * Asks the server whether the local database is out of date, and tells the caller whether to apply
 * deltas or download the whole database. startUpdateCheck builds a module holding the last update
 * time and a force flag, then queues DATABASE_UPDATE_CHECK. The web service later calls
 * getRequestParams to build the "checkDBUpdates" request and handleResponse with the reply. The
 * reply's time zone becomes the global time zone, and the decision goes back as two booleans in a
 * Bundle under the db_download and db_update keys.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.DatabaseUpdateCheckObject;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseUpdateCheckModule extends WebServiceModule {
	private static final String TAG = DatabaseUpdateCheckModule.class
			.getSimpleName();
	
	/**
	 * These keys are the Bundle keys the callback reads; both flags are always put, so a reader
	 * never sees only one of them.
	 */
	public static final String UPDATE_CHECK_DATABASE_UPDATE = "db_update";
	public static final String UPDATE_CHECK_FULL_DATABASE_DOWNLOAD = "db_download";

	private String mLastUpdateTime = "0";
	private boolean mForceDownload = false;

	private DatabaseUpdateCheckModule(String lastUpdateTime,
			boolean forceDownload) {

		this.mForceDownload = forceDownload;
		this.mLastUpdateTime = lastUpdateTime;

	}

	public static void startUpdateCheck(WebService ws, String lastUpdateTime,
			boolean forceDownload) {
		DatabaseUpdateCheckModule md = new DatabaseUpdateCheckModule(
				lastUpdateTime, forceDownload);
		ws.requestAsynchronously(METHOD_TYPES.DATABASE_UPDATE_CHECK, md, false);
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle bundle = null;
		switch (type) {
		case METHOD_TYPES.DATABASE_UPDATE_CHECK:
			bundle = getDatabaseUpdateCheckParams(type);
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return bundle;
	}

	@Override
	public void handleResponse(int type, JSONObject response,
			WebServiceCallback callback, Bundle bundle) throws JSONException {
		// A reply containing "isError" skips the decision entirely, so neither the time zone nor
		// the last server update changes.
		if (response.has("isError")) {
			callback.webServiceFail(response.get("isError").toString(), null);
		} else {
			switch (type) {
			case METHOD_TYPES.DATABASE_UPDATE_CHECK:
				handleDatabaseUpdateCheckResponse(response, callback);
				break;

			}
		}
	}

	private void handleDatabaseUpdateCheckResponse(JSONObject response,WebServiceCallback callback) throws JSONException {
		// The reply is re-read from its JSON string into an object that supplies the time zone,
		// update flag, delta size and vintage used below.
		DatabaseUpdateCheckObject dbObj = new DatabaseUpdateCheckObject(
				response.toString());

		// Determine if we are prompting our user to ask if they want to
		// download the latest database and updates
		DateTimeExtensions.setGlobalTimeZoneCandidate(dbObj.timezoneId);
		// The candidate is set and then confirmed, so the global time zone follows the server on
		// every successful check, even when no update is available.
		DateTimeExtensions
				.confirmGlobalTimeZoneCandidateAsNewGlobalTimeZone();

		
		Bundle result = new Bundle();
		
		if (mForceDownload) {
			// We NEED a DB somehow, whether it's deltas or full DB
			
			dbObj.isUpdateAvailable = true;
			
			// A delta size of -1 fails the ">= 0" test below, so a forced check always ends in a
			// full download with both flags true.
			dbObj.deltaSize = -1;
		}

		if (dbObj.isUpdateAvailable) {

			// Deltas are used only when the size lies between 0 and DB_UPDATE_THRESHOLD inclusive.
			// For example, with a threshold of 500, a delta of 200 gives update only, while a
			// delta of 800 gives a full download.
			if (dbObj.deltaSize <= Globals.SETTINGS.DB_UPDATE_THRESHOLD
					&& dbObj.deltaSize >= 0) {
				result.putBoolean(UPDATE_CHECK_FULL_DATABASE_DOWNLOAD, false);
				result.putBoolean(UPDATE_CHECK_DATABASE_UPDATE, true);
				
			} else {
				result.putBoolean(UPDATE_CHECK_FULL_DATABASE_DOWNLOAD, true);
				result.putBoolean(UPDATE_CHECK_DATABASE_UPDATE, true);

				// Only the full-download branch records the server vintage here; the delta branch
				// leaves the last server update unchanged.
				Database.setLastServerUpdate(dbObj.vintage);

			}
		} else {
			result.putBoolean(UPDATE_CHECK_FULL_DATABASE_DOWNLOAD, false);
			result.putBoolean(UPDATE_CHECK_DATABASE_UPDATE, false);
		}
		
		// The list argument is null; the whole result is in the Bundle.
		callback.webServiceCallback(null, result);

	}

	private RequestBundle getDatabaseUpdateCheckParams(int type) {
		// The request carries the current database context name and then the last update time.
		Object[] params = {
				DatabaseInfo.getCurrentContextName("Default"),
				mLastUpdateTime };
		
		RequestBundle bundle = new RequestBundle("checkDBUpdates", type, "",
				params);
		return bundle;
	}

	

}
