package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.quickmeeting.QuickMeetingFactory;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.AttendeeEventLink;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module that handles the MEETINGS related web service calls.
 */

public class MeetingsModule extends WebServiceModule {

	
	/**
	 * The tag for logging purposes
	 */
	private static final String TAG = MeetingsModule.class.getSimpleName();

	/**
	 * The Id of the meeting
	 */
	private String mMeetingId;

	/**
	 * The timestamp that will be used to get the latest meetings created on server
	 */
	private String mTimeStamp;

	/**
	 * The title of the meeting
	 */
	private String mTitle;

	/**
	 * The startTime of the meeting
	 */
	private String mStartTime;

	/**
	 * The endTime of the meeting
	 */
	private String mEndTime;

	/**
	 * The description of the meeting
	 */
	private String mDescription;

	/**
	 * The Location of the meeting
	 */
	private String mLocation;

	/**
	 * String rep. of the status for the Meeting, accepted or deleted
	 */
	private String mStatus;

	/**
	 * The IDs of the attendees of an meeting
	 */
	private ArrayList<String> mInviteeIds;
	
	/**
	 * Code for response to invitation, Accepted or Rejected
	 */
	private String mResponse;
	
	/**
	 * Message string used to respond back to a meeting invitation, privately
	 */
	private String mMessage;
	
	/**
	 * Meeting Owner
	 */
	private String mOwnerId;
	private String mOwnerType;
	
	/**
	 * Attendee that responded to the meeting request
	 */
	private String mAttendeeId;
	
	/**
	 * Has_Read flag used to flag an attendee's response as "read" by the Meeting Owner
	 */
	private String mFlag;
	
	/**
	 * Only the getMyMeetings response uses this. It must be set before a type 129 response
	 * arrives, because handleResponse calls it directly.
	 */
	private QuickMeetingFactory mMeetingFactory;
	
	
	/**
	 * Gathers all the necessary information and gets My Meetings
	 * @param ws
	 * @param meetingFactory
	 * @param timestamp
	 */
	public static void getMyMeeting(WebService ws, QuickMeetingFactory meetingFactory, String timestamp) {
		// Each call builds a fresh module, so fields set for one request never carry over into
		// another.
		MeetingsModule module = new MeetingsModule();
		module
		.setTimeStamp(timestamp)
		.setMeetingFactory(meetingFactory);
		// Type 129 must match the case labels in getRequestParams and handleResponse. This read
		// request passes false as the last flag, while the four write requests pass true.
		ws.requestAsynchronously(METHOD_TYPES.MEETING_GET, module, false);
	}
	
	/**
	 * Gathers all the necessary information to request to create a meeting
	 * @param ws
	 * @param title
	 * @param startTime
	 * @param endTime
	 * @param description
	 * @param location
	 * @param status
	 * @param inviteeIds
	 * @param ownerId
	 * @param ownerType
	 */
	public static void createMeeting(WebService ws,String title,String startTime,String endTime,
			String description,String location,String status, ArrayList<String> inviteeIds,
			String ownerId, String ownerType) {
		MeetingsModule module = new MeetingsModule();
		module
		.setTitle(title)
		.setStartTime(startTime)
		.setEndTime(endTime)
		.setDescription(description)
		.setLocation(location)
		.setStatus(status)
		.setInviteeIds(inviteeIds)
		.setOwnerId(ownerId)
		.setOwnerType(ownerType);
		// Type 128 routes to createMeeting in getRequestParams and to handleCreateMeeting in
		// handleResponse.
		ws.requestAsynchronously(METHOD_TYPES.MEETING_CREATE, module, true);
	}
	
	/**
	 * Handles updates to a meeting's status
	 * @param ws
	 * @param meetingId
	 * @param status
	 * @param ownerId
	 */
	public static void editMeeting(WebService ws, String meetingId, String status, String ownerId) {
		MeetingsModule module = new MeetingsModule();
		module.setMeetingId(meetingId)
		.setStatus(status)
		.setOwnerId(ownerId);
		// Type 130 sends only the meeting id and status to the server, together with the token and
		// context.
		ws.requestAsynchronously(METHOD_TYPES.MEETING_EDIT, module, true);
	}
	
	
	/**
	 * Sends a private response for a meeting, stored only in the Meeting Owner's cloud 
	 * object for that meeting
	 * @param ws
	 * @param response
	 * @param message
	 * @param meetingId
	 * @param attendeeId
	 */
	public static void sendMeetingResponse(WebService ws, String response, String message, String meetingId, String attendeeId) {
		MeetingsModule module = new MeetingsModule();
		module.setResponse(response)
		.setMessage(message)
		.setMeetingId(meetingId)
		.setAttendeeId(attendeeId);
		// Type 131 gets no payload back; the callback receives null data.
		ws.requestAsynchronously(METHOD_TYPES.MEETING_SEND_MEETING_RESPONSE, module, true);
	}
	
	
	/**
	 * Flags the Meeting Owner's cloud object per meeting, as having read the
	 * recent private response from an attendee for that meeting
	 * @param ws
	 * @param meetingId
	 * @param attendeeId
	 * @param flag
	 */
	public static void ownerHasReadMeetingResponse(WebService ws, String meetingId, String attendeeId, String flag) {
		MeetingsModule module = new MeetingsModule();
		module.setMeetingId(meetingId)
		.setAttendeeId(attendeeId)
		.setFlag(flag);
		// Type 132 also completes with null data on success.
		ws.requestAsynchronously(METHOD_TYPES.MEETING_OWNER_HAS_READ_MEETING, module, true);
	}

	private   MeetingsModule() {
		// Nothing really to do here.
	}

	private  MeetingsModule(String eventId) {
		this.mMeetingId = eventId;
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		// Stays null for any type not listed below, after logging the error.
		RequestBundle bundle = null;
		switch (type) {
		case METHOD_TYPES.MEETING_GET:
			bundle = this.getMyMeetings(type);
			break;
		case METHOD_TYPES.MEETING_CREATE:
			bundle = this.createMeeting(type);
			break;
		case METHOD_TYPES.MEETING_EDIT:
			bundle = this.editMeeting(type);
			break;
		case METHOD_TYPES.MEETING_SEND_MEETING_RESPONSE:
			bundle = this.sendMeetingResponse(type);
			break;
		case METHOD_TYPES.MEETING_OWNER_HAS_READ_MEETING:
			bundle = this.ownerHasReadMeetingResponse(type);
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
			break;
		}
		return bundle;
	}

	@Override
	public void handleResponse(int type, JSONObject response, WebServiceCallback callback, Bundle bundle) throws JSONException {
		// Any response holding "isError" counts as a failure for every type, and its value becomes
		// the failure message. No bundle is passed on here.
		if (response.has("isError")) {
			callback.webServiceFail(response.get("isError").toString(), null);
		} else {
			switch (type) {
			case METHOD_TYPES.MEETING_GET:
				// The factory handles the whole result for type 129, and the callback is not
				// invoked from this module.
				mMeetingFactory.handleSuccessGetMyMeetingsResponse(response);
				break;
			case METHOD_TYPES.MEETING_CREATE:
				this.handleCreateMeeting(response, callback, bundle);
				break;
			case METHOD_TYPES.MEETING_EDIT:
				// nothing to handle here
				callback.webServiceCallback(null, bundle);
				break;
			case METHOD_TYPES.MEETING_SEND_MEETING_RESPONSE:
				// nothing to handle here
				callback.webServiceCallback(null, bundle);
				break;
			case METHOD_TYPES.MEETING_OWNER_HAS_READ_MEETING:
				// nothing to handle here
				callback.webServiceCallback(null, bundle);
				break;
			}
		}
	}

	private  void   handleCreateMeeting(JSONObject response, WebServiceCallback callback, Bundle bundle) throws JSONException {
		ArrayList<Meeting> meetingsList = new ArrayList<Meeting>();
		// A missing "Meetings" object throws JSONException out of handleResponse before the
		// callback is reached.
		JSONObject obj = response.getJSONObject("Meetings");
		// If the Meeting cannot be built, the error is logged and the callback still gets an empty
		// list.
		try {
			Meeting meeting = new Meeting(obj);
			meetingsList.add(meeting);
		} catch (ClassCastException e) {
			Log.e(TAG, "Could not cast or commit JSON update:  " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "Could not initialize or commit JSON update: " + e.getMessage());
		}
		callback.webServiceCallback(meetingsList, bundle);
	}
	

	private  void   handleGetMySchedulesResponses(JSONObject response, WebServiceCallback callback) throws JSONException {
		ArrayList<MySchedule> myScheduleList = new ArrayList<MySchedule>();
		JSONArray attendeeEventLinkArray = response.getJSONArray("AttendeeEventLinks");
		// An entry that fails to convert is logged and skipped, so the list can be shorter than
		// the array.
		for (int i = 0; i < attendeeEventLinkArray.length(); i++) {
			JSONObject obj = attendeeEventLinkArray.getJSONObject(i);
			try {
				AttendeeEventLink ael = new AttendeeEventLink(obj, Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString());
				MySchedule mySchedule = MySchedule.getMyScheduleFRomAttendeeEventLink(ael);
				myScheduleList.add(mySchedule);
			} catch (ClassCastException e) {
				Log.e(TAG, "Could not cast or commit JSON update:  " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "Could not initialize or commit JSON update: " + e.getMessage());
			}
		}
		callback.webServiceCallback(myScheduleList, null);
	}

	/**
	 * This method will handle a request to get My Meetings
	 * @param type
	 */
	private  RequestBundle getMyMeetings(int type) {
		// The parameters are positional, so their order must match what the server method expects:
		// token, timestamp, context name.
		Object[] params = new Object[] { User.getUserAuthenticationToken(), mTimeStamp, DatabaseInfo.getCurrentContextName("Default") };
		RequestBundle bundle = new RequestBundle("getMyMeetings", type, "", params);
		return bundle;
	}

	/**
	 * This method will handle a request to create a meeting
	 * @param type
	 */
	private  RequestBundle createMeeting(int type) {
		// mInviteeIds must be non-null. An empty list sends an empty array, and the order of ids
		// is kept.
		JSONArray toAttendeeIds = new JSONArray();
		for(int i=0;i<mInviteeIds.size();i++)
			toAttendeeIds.put(mInviteeIds.get(i));
		// Positional order: token, title, start, end, description, location, status, invitee
		// array, owner type, context.
		Object[] params = new Object[] { User.getUserAuthenticationToken(), mTitle, mStartTime, mEndTime, mDescription, mLocation, mStatus, toAttendeeIds, mOwnerType, DatabaseInfo.getCurrentContextName("Default") };
		RequestBundle bundle = new RequestBundle("createMeeting", type, "", params);
		return bundle;
	}
	
	/**
	 * This method will handle a request to update a meeting
	 * @param type
	 */
	private  RequestBundle editMeeting(int type) {
		Object[] params = new Object[] { User.getUserAuthenticationToken() , mMeetingId,  mStatus, DatabaseInfo.getCurrentContextName("Default") };
		RequestBundle bundle = new RequestBundle("editMeeting", type, "", params);
		return bundle;
	}
	
	/**
	 * This method will handle a request to send a message and meeting status (accepted or rejected)
	 * @param type
	 */
	private  RequestBundle sendMeetingResponse(int type) {
		
		// A null message becomes "", so the server always receives a string in this slot.
		if(TextUtils.isEmpty(mMessage)){
			mMessage ="";
		}
		Object[] params = new Object[] { User.getUserAuthenticationToken() , mMeetingId, mResponse, mMessage, DatabaseInfo.getCurrentContextName("Default") };
		RequestBundle bundle = new RequestBundle("sendMeetingResponse", type, "", params);
		return bundle;
	}
	
	/**
	 * This method will handle a request to notify the meeting owner that attendees' responses have been read
	 * @param type
	 */
	private  RequestBundle ownerHasReadMeetingResponse(int type) {
		// Here the attendee id comes before the meeting id, unlike the other calls.
		Object[] params = new Object[] { User.getUserAuthenticationToken() , mAttendeeId, mMeetingId, DatabaseInfo.getCurrentContextName("Default") };
		RequestBundle bundle = new RequestBundle("ownerHasReadMeetingResponse", type, "", params);
		return bundle;
	}

	/**
	 * 
	 * @return the meeting id
	 */
	public String getMeetingId() {
		return mMeetingId;
	}

	/**
	 * 
	 * @param eventId the meeting id to set
	 */
	public  MeetingsModule setMeetingId(String eventId) {
		this.mMeetingId = eventId;
		return this;
	}
	
	public String getTimeStamp() {
		return mTimeStamp;
	}

	public  MeetingsModule setTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
		return this;
	}

	public String getTitle() {
		return mTitle;
	}

	public  MeetingsModule setTitle(String title) {
		this.mTitle = title;
		return this;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public  MeetingsModule setStartTime(String startTime) {
		this.mStartTime = startTime;
		return this;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public MeetingsModule setEndTime(String endTime) {
		this.mEndTime = endTime;
		return this;
	}

	public String getDescription() {
		return mDescription;
	}

	public  MeetingsModule setDescription(String description) {
		this.mDescription = description;
		return this;
	}

	public String getLocation() {
		return mLocation;
	}

	public  MeetingsModule setLocation(String location) {
		this.mLocation = location;
		return this;
	}

	public String getStatus() {
		return mStatus;
	}

	public  MeetingsModule setStatus(String status) {
		this.mStatus = status;
		return this;
	}

	public ArrayList<String> getInviteeIds() {
		return mInviteeIds;
	}

	/**
	 * This keeps the caller's list rather than a copy. Changes made to it before
	 * createMeeting(int) runs are sent.
	 */
	public  MeetingsModule setInviteeIds(ArrayList<String> inviteeIds) {
		this.mInviteeIds = inviteeIds;
		return this;
	}

	public String getmOwnerId() {
		return mOwnerId;
	}

	public  MeetingsModule setOwnerId(String ownerId) {
		this.mOwnerId = ownerId;
		return this;
	}
	
	public String getmOwnerType() {
		return mOwnerType;
	}

	public  MeetingsModule setOwnerType(String mOwnerType) {
		this.mOwnerType = mOwnerType;
		return this;
	}
	
	public  MeetingsModule setMessage(String message) {
		this.mMessage = message;
		return this;
	}
	
	public  MeetingsModule setResponse(String response) {
		this.mResponse = response;
		return this;
	}
	
	public  MeetingsModule setAttendeeId(String attendeeId) {
		this.mAttendeeId = attendeeId;
		return this;
	}
	
	public  MeetingsModule setFlag(String flag) {
		this.mFlag = flag;
		return this;
	}
	
	/**
	 * Returns void, so in a setter chain it has to be the last call.
	 */
	public void setMeetingFactory(QuickMeetingFactory meetingFactory) {
		this.mMeetingFactory = meetingFactory;
	}

}
