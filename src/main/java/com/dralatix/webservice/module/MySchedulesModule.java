package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.AttendeeEventLink;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySchedulesModule extends WebServiceModule {

	/**
	 * The tag for logging purposes
	 */
	private static final String TAG = MySchedulesModule.class.getSimpleName();

	/**
	 * The Id of the event
	 */
	private String mEventId;

	/**
	 * To Get the MySchedules.
	 * @param ws The webservices instance that will handle the request
	 */
	public static void getMySchedules(WebService ws) {
		// Type 80 is the only request type whose response is parsed. This read passes false as the
		// last flag.
		ws.requestAsynchronously(METHOD_TYPES.GET_MY_SCHEDULE, new MySchedulesModule(), false);
	}
	
	/**
	 * To Remove a MySchedule.
	 * @param ws The webservices instance that will handle the request
	 * @param eventId The id of the schedule to remove.
	 */
	public static void removeFromMySchedule(WebService ws, String eventId) {
		MySchedulesModule md = new MySchedulesModule(eventId);
		// Add and remove both send the same server method and differ only in the action string.
		ws.requestAsynchronously(METHOD_TYPES.REMOVE_MY_SCHEDULE, md, true);
	}
	
	/**
	 * To Add a MySchedule.
	 * @param ws The webservices instance that will handle the request
	 * @param eventId The id of the schedule to add.
	 */
	public static void addToMySchedule(WebService ws, String eventId) {
		MySchedulesModule md = new MySchedulesModule(eventId);
		ws.requestAsynchronously(METHOD_TYPES.ADD_MY_SCHEDULE, md, true);
	}

	private   MySchedulesModule() {
		// Nothing really to do here.
	}

	private  MySchedulesModule(String eventId) {
		this.mEventId = eventId;
	}

	@Override
	public int getPriority() {
		// Every request from this module uses priority 3.
		return 3;
	}
	
	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle bundle = null;
		switch (type) {
		case METHOD_TYPES.GET_MY_SCHEDULE:
			bundle = this.getGetMySchedulesParams(type);
			break;
		case METHOD_TYPES.REMOVE_MY_SCHEDULE:
			bundle = this.getRemoveMyScheduleParams(type);
			break;
		case METHOD_TYPES.ADD_MY_SCHEDULE:
			bundle = this.getAddMyScheduleParams(type);
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
			break;
		}
		return bundle;
	}

	@Override
	public void handleResponse(int type, JSONObject response, WebServiceCallback callback, Bundle bundle) throws JSONException {
		if (response.has("isError")) {
			// Unlike the failure paths in MeetingsModule and SessionAttendanceModule, this one
			// passes the caller's bundle through to the failure callback.
			callback.webServiceFail(response.get("isError").toString(), bundle);
		} else {
			switch (type) {
			case METHOD_TYPES.GET_MY_SCHEDULE:
				this.handleGetMySchedulesResponses(response, callback, bundle);
				break;
			default:
				// Add and remove (82, 83) finish with null data on success.
				callback.webServiceCallback(null, bundle);
				break;
			}
		}
	}

	private  void   handleGetMySchedulesResponses(JSONObject response, WebServiceCallback callback, Bundle bundle) throws JSONException {
		ArrayList<MySchedule> myScheduleList = new ArrayList<MySchedule>();
		JSONArray attendeeEventLinkArray = response.getJSONArray("AttendeeEventLinks");
		// An entry that fails to parse or save is logged and skipped, and the loop continues.
		for (int i = 0; i < attendeeEventLinkArray.length(); i++) {
			JSONObject obj = attendeeEventLinkArray.getJSONObject(i);
			try {
				AttendeeEventLink ael = new AttendeeEventLink(obj, Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString());
				MySchedule mySchedule = MySchedule.getMyScheduleFRomAttendeeEventLink(ael);
				myScheduleList.add(mySchedule);
				// The schedule is added to the list before saving, so it is still returned even if
				// save throws.
				mySchedule.save();
			} catch (ClassCastException e) {
				Log.e(TAG, "Could not cast or commit JSON update:  " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "Could not initialize or commit JSON update: " + e.getMessage());
			}
		}
		callback.webServiceCallback(myScheduleList, bundle);
	}

	/**
	 * This method will handle a request to Get MyScheduls
	 * @param type
	 */
	private  RequestBundle getGetMySchedulesParams(int type) {
		Object[] params = new Object[] { User.getUserAuthenticationToken(), DatabaseInfo.getCurrentContextName("Default") };
		RequestBundle bundle = new RequestBundle("getMySchedule", type, "", params);
		return bundle;
	}

	/**
	 * This method will handle a request to Remove MySchedule
	 * @param type
	 */
	private  RequestBundle getRemoveMyScheduleParams(int type) {
		// "Remove" and "Add" select the action for the shared AddRemoveMySchedule method.
		Object[] params = new Object[] { User.getUserAuthenticationToken() , mEventId, "Remove", DatabaseInfo.getCurrentContextName("Default") };
		RequestBundle bundle = new RequestBundle("AddRemoveMySchedule", type, "", params);
		return bundle;
	}
	
	/**
	 * This method will handle a request to Add MySchedule
	 * @param type
	 */
	private  RequestBundle getAddMyScheduleParams(int type) {
		Object[] params = new Object[] { User.getUserAuthenticationToken() , mEventId, "Add", DatabaseInfo.getCurrentContextName("Default") };
		RequestBundle bundle = new RequestBundle("AddRemoveMySchedule", type, "", params);
		return bundle;
	}

}
