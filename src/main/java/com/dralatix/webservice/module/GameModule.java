/*
 * Handles the game requests: exhibitor check-in, the user's suggested exhibitors, and the game
 * progress text. Each static entry point creates a module and queues a method type. The web
 * service later asks getRequestParams for the remote method name and parameters, each starting
 * with the user's authentication token, and passes the reply to handleResponse. handleResponse
 * turns the reply into a Bundle of text or a list of Exhibitor entries for the callback, and a
 * reply containing "isError" goes to webServiceFail.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameModule extends WebServiceModule {

	public enum GAME_ACTIVITY_ACTION_CODE {
		checkin, survey, contact, message, twitter, flash, speakout, photo
	}

	private static final String TAG = GameModule.class.getSimpleName();

	/**
	 * Set only by the check-in constructor; it stays null for the other requests.
	 */
	private String exhibitorId;

	public static void submitExhibitorCheckIn(WebService ws,
			String activityCode, String exhibitorId) {
		GameModule md = new GameModule(exhibitorId);
		ws.requestAsynchronously(METHOD_TYPES.EXHIBITOR_CHECKIN,
				md, false);
	}

	public static void getMySuggestedExhibitor(WebService ws) {
		ws.requestAsynchronously(METHOD_TYPES.GET_EXHIBITOR,
				new GameModule());

	}

	public static void submitGameAction(WebService ws,
			String activityCode, String gameCode) {

	}

	public static void getGameProgress(WebService ws) {
		GameModule md = new GameModule();
		ws.requestAsynchronously(
				281, md, false);

	}

	private GameModule() {
	}

	private GameModule(String exhibitorId) {
		this.exhibitorId = exhibitorId;
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle bundle = null;
		// Each method type maps to one remote method name; an unknown type is logged and gets a
		// null bundle.
		switch (type) {
		case METHOD_TYPES.EXHIBITOR_CHECKIN:
			bundle = getGameSubmitParams(type);
			break;
		case METHOD_TYPES.GET_EXHIBITOR:
			bundle = getExhibitorParams(type);
			break;
		case METHOD_TYPES.GET_GAME_PROGRESS:
			bundle = getGameProgressParams(type);
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return bundle;

	}

	@Override
	public void handleResponse(int type, JSONObject response,
			WebServiceCallback callback, Bundle bundle) throws JSONException {
		if (response.has("isError")) {
			callback.webServiceFail(response.get("isError").toString(), null);
		} else {
			switch (type) {
			case METHOD_TYPES.EXHIBITOR_CHECKIN:
				handleGameSubmitResponses(response, callback);
				break;
			case METHOD_TYPES.GET_EXHIBITOR:
				handleSuggestedExhibitorResponses(response, callback);
				break;
			case METHOD_TYPES.GET_GAME_PROGRESS:
				Bundle resultBundle = new Bundle();
				// get throws JSONException when "content" is missing, and that exception leaves
				// handleResponse.
				resultBundle.putString("gameResponseText", response
						.get("content").toString());
				callback.webServiceCallback(null, resultBundle);
				break;
			default:
				// Any other type is handled like a check-in reply.
				handleGameSubmitResponses(response, callback);
				break;
			}
		}
	}

	private void handleGameSubmitResponses(JSONObject response,
			WebServiceCallback callback) throws JSONException {

		String text = "";
		String headerNote = "";
		try {
			// If "message" is missing, the exception fires before "isOk" is read, so both values
			// stay empty. If only "isOk" is missing, the text is kept but the header stays empty.
			text = response.get("message").toString();
			headerNote = response.getString("isOk");

		} catch (JSONException e) {
			Log.e(TAG, "Parsing Game Submit JSON", e);
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("gameResponseText", text);
		bundle.putString("gameResponseHeaderText", headerNote);
		// Success needs a non-empty "isOk" value; otherwise the failure callback gets a null
		// message.
		if(!TextUtils.isEmpty(headerNote)){
			callback.webServiceCallback(null, bundle);
		}else{
			callback.webServiceFail(null, null);
		}
		

	}

	private void handleSuggestedExhibitorResponses(JSONObject response,
			WebServiceCallback callback) throws JSONException {

		Exhibitor exhibitor;
		JSONObject obj;
		String curHeaderName;
		
		// This is a flat list for a sectioned list view: a header entry is placed before the first
		// exhibitor of each new category.
		ArrayList<Exhibitor> myExhibitorList = new ArrayList<Exhibitor>();
		// getJSONArray throws when "exhibitors" is missing, so handleResponse fails before any
		// callback.
		JSONArray mySuggestedExhibitorsArray = response
				.getJSONArray("exhibitors");
		curHeaderName = "";
		for (int i = 0; i < mySuggestedExhibitorsArray.length(); i++) {
			obj = mySuggestedExhibitorsArray.getJSONObject(i);

			try {

				/**
				 * These exhibitors need a header in the listview; a header
				 * entry is inserted whenever the category changes.
				 */

				exhibitor = new Exhibitor(
						obj,
						Database.TABLES_INFO.TABLES.Exhibitors
								.toString());
				exhibitor.type = obj.get("category").toString();
				exhibitor.isChecked = obj.get("isChecked").toString()
						.equals("1");

				String headerValue = obj.getString("category");

				// Example: categories A, A, B give header A, exhibitor 1, exhibitor 2, header B,
				// exhibitor 3. An empty category never matches, so each such exhibitor gets its
				// own header.
				if (headerValue.equals(curHeaderName)
						&& headerValue.length() > 0) {
					exhibitor.isHeader = false;
					myExhibitorList.add(exhibitor);
				} else {
					curHeaderName = headerValue;
					// The header is a second Exhibitor built from the same JSON object, flagged
					// isHeader and carrying the same category and checked state.
					Exhibitor headerExhibitor = new Exhibitor(
							obj,
							Database.TABLES_INFO.TABLES.Exhibitors
									.toString());

					headerExhibitor.isHeader = true;
					headerExhibitor.isChecked = obj.get("isChecked")
							.toString().equals("1");
					headerExhibitor.type = obj.get("category").toString();
					myExhibitorList.add(headerExhibitor);
					myExhibitorList.add(exhibitor);
				}

			} catch (IllegalArgumentException e) {
				// A failed entry is skipped; if it failed after a header was added, no exhibitor
				// row follows that header.
				e.printStackTrace();
			} catch (ClassCastException e) {
				Log.e(TAG,"Could not cast or commit JSON update: "+ e.getMessage());
			} catch (Exception e) {
				Log.e(TAG,"Could not initialize or commit JSON update: "+ e.getMessage());

			}
		}

		// The Bundle argument is null; the list is the whole result.
		callback.webServiceCallback(myExhibitorList, null);

	}

	private RequestBundle getGameSubmitParams(int type) {

		// The parameters are the token and then the exhibitor id given at check-in.
		Object[] params = { User.getUserAuthenticationToken(), this.exhibitorId };
		RequestBundle bundle = new RequestBundle("exhibitorCheckin", type, "", params);
		return bundle;
	}

	private RequestBundle getExhibitorParams(int type) {
		Object[] params = { User.getUserAuthenticationToken() };
		RequestBundle bundle = new RequestBundle("mySuggestedExhibitors", type,
				"", params);

		return bundle;
	}

	private RequestBundle getGameProgressParams(int type) {
		Object[] params = { User.getUserAuthenticationToken() };
		RequestBundle bundle = new RequestBundle("getGameProgress", type, "", params);

		return bundle;
	}

}
