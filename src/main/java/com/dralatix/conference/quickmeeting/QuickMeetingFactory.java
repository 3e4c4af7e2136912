package com.dralatix.conference.quickmeeting;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.AttendeeMeetingLink;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MeetingsModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's meetings changed since the last fetch (getMyMeetings), saves the meetings and
 * their attendee links, keeps the new timestamp and tells the callback. The callback is called on
 * the web service's thread.
 */
public class QuickMeetingFactory {

	private QuickMeetingFactoryCallback mCallback;

	public interface QuickMeetingFactoryCallback {
		public void failedRetrievingMeetings(String message);
		public void finishedRetrievingMeetings(ArrayList<Meeting> meetings);
	}

	/**
	 * Each call gives a new factory, so every request reports to the callback it was made with.
	 * The meetings are those of the signed-in user (User.getUserAttendeeId, which the callers
	 * pass), whose timestamp User keeps.
	 */
	public static QuickMeetingFactory defaultFactory(Context context, QuickMeetingFactoryCallback callback, String attendeeId) {
		// Context and attendeeId are not kept. retrieveMeetings reads the timestamp that User
		// stores.
		QuickMeetingFactory factory = new QuickMeetingFactory();
		factory.mCallback = callback;
		return factory;
	}

	public void retrieveMeetings() {
		// A success goes from MeetingsModule straight to handleSuccessGetMyMeetingsResponse; only
		// failures come back through this callback.
		WebService ws = new JSONRPCWebService(new WebServiceCallback() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
			}

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				mCallback.failedRetrievingMeetings(errorMessage);
			}
		});
		// Passing this lets MeetingsModule deliver a success to
		// handleSuccessGetMyMeetingsResponse. The timestamp limits the reply to changes since the
		// last fetch.
		MeetingsModule.getMyMeeting(ws, this, User.getMeetingLastUpdateTimeStamp());
	}

	public void handleSuccessGetMyMeetingsResponse(JSONObject result) {
		ArrayList<Meeting> meetings = new ArrayList<Meeting>();
		try {
			JSONArray meetingArray = result.optJSONArray("Meetings");
			// A missing array counts as empty.
			for (int i = 0; meetingArray != null && i < meetingArray.length(); i++) {
				Meeting meeting = new Meeting(meetingArray.getJSONObject(i));
				meeting.save();
				meetings.add(meeting);
			}
			JSONArray linkArray = result.optJSONArray("AttendeeMeetingLinks");
			for (int i = 0; linkArray != null && i < linkArray.length(); i++) {
				new AttendeeMeetingLink(linkArray.getJSONObject(i)).save();
			}
			// The timestamp moves on only after every meeting and link is saved. If anything
			// throws, it stays old, and the next fetch starts again from the same point. A missing
			// "vintageTimestamp" is reported as a failure.
			User.setMeetingLastUpdateTimeStamp(result.getString("vintageTimestamp"));
		} catch (Exception e) {
			mCallback.failedRetrievingMeetings(e.getMessage());
			return;
		}
		// Outside the try, so an exception thrown by the callback is not reported back as a failed
		// retrieval.
		mCallback.finishedRetrievingMeetings(meetings);
	}
}
