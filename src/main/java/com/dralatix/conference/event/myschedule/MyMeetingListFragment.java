/*
 * Lists the current attendee's meeting invites and invite responses in sections with headers.
 * onStart starts a remote refresh chosen by mTypeMySchedule and at once binds the list from local
 * cursors. The refresh callbacks bind again on the UI thread when their data arrives. Each bind
 * closes and reopens the two cursors, groups their rows under section titles for
 * MyScheduleAndMeetingHeaderRowAdapter, and shows an empty-state background when there are no
 * invites. A tapped row stores its position in mListPositionToRemember, which later binds restore,
 * and opens an event or meeting details screen.
 */
package com.dralatix.conference.event.myschedule;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.quickmeeting.QuickMeetingFactory;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.qmactivity.QMListFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MySchedulesModule;

import java.util.ArrayList;
import java.util.Hashtable;

public class MyMeetingListFragment extends QMListFragment{

	/**
	 * Both cursors are kept as fields so each bind can close the previous ones before opening new
	 * ones.
	 */
	private Cursor mMeetingInviteResponsesCursor;
	private BaseAdapter mAdapter;
	private Cursor mMeetingInvitesCursor;
	/**
	 * Set to ENABLE_QUICK_MEETING, so performMyScheduleUpdate retrieves meetings but does not take
	 * the schedule-download branch.
	 */
	private String mTypeMySchedule = MySchedule.TYPE_LISTING.ENABLE_QUICK_MEETING.name();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLayout = R.layout.list_view;
		
		// The listener is made once here and attached again on each bind.
		onListClick = getMyScheduleAndMeetingOnItemClickLister();
	}
	@Override
	public void onStart() {
		super.onStart();
		// The refresh is only started here; the bind below shows local data right away, and the
		// callbacks bind again later.
		performMyScheduleUpdate();
		
		bindListViewContents(mLayout);
	}
	/**
	 * Hides the header bar and sets up the list view divider
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		mView.findViewById(R.id.headerBarLayout).setVisibility(View.GONE);
		// mCursor is closed because the list is fed from this fragment's own two cursors instead.
		if(mCursor != null){
			mCursor.close();
		}

		mListView = (ListView)mView.findViewById(R.id.listView);
		
		// The list gets a gray divider one pixel high between rows.
		ColorDrawable cd = new ColorDrawable(Color.parseColor("#666666"));
		mListView.setDivider(cd);
		mListView.setDividerHeight(1);

		return mView;
	}

	protected void bindListViewContents(int layout) {
		// Keys are section titles; Hashtable keeps no insertion order, so this map does not decide
		// the order of the sections.
		Hashtable<String, Object> contents = new Hashtable<String, Object>();
		if(mMeetingInvitesCursor != null){
			mMeetingInvitesCursor.close();
		}
		mMeetingInvitesCursor = Meeting.getMeetingInvitesForAttendee(User.getUserAttendeeId());
		// If building the headers throws NoSuchFieldException, the "Meeting Invites" section is
		// left out and binding goes on.
		try {
			ArrayList<Object> meetings = Meeting.getMeetingAndHeaders(mMeetingInvitesCursor, "meetingDate");
			contents.put("Meeting Invites", meetings);
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}
		if(mMeetingInviteResponsesCursor != null){
			mMeetingInviteResponsesCursor.close();
		}
		mMeetingInviteResponsesCursor = Meeting.getMeetingInviteResponseForOwner(User.getUserAttendeeId());
		try {
			ArrayList<Object> inviteResp = Meeting.getMeetingAndHeaders(mMeetingInviteResponsesCursor, "meetingDate");
			contents.put("Invite Responses", inviteResp);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		mView.setBackgroundColor(Color.TRANSPARENT);

		// Only the invite count decides the empty state; responses are not counted.
		if(mMeetingInvitesCursor != null && mMeetingInvitesCursor.getCount() == 0){
			String title = LocalizedString.getString(getActivity(), "", R.string.MyComponent_emptyMessage);
			String subtext = LocalizedString.getString(getActivity(), "", R.string.MyComponent_emptySubText);
			String compTitle = "Invitations";
			// compTitle "Invitations" fills the one placeholder in the title and the three in the
			// subtext.
			setToDefaultBackground(
					getActivity(), 
					R.drawable.bg_meetings, 
					String.format(title, compTitle), 
					String.format(subtext, compTitle, compTitle, compTitle)
			);
		}else{
			mView.setBackgroundColor(Color.TRANSPARENT);
			mListView.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on each bind, and setSelection scrolls back to the last clicked
		// row.
		mAdapter = new MyScheduleAndMeetingHeaderRowAdapter(mContext, R.layout.list_generic_header, contents, true, mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClick);
		mListView.setLongClickable(true);
		mListView.setSelection(mListPositionToRemember);
	}
	
	public void performMyScheduleUpdate(){
		// Nothing is fetched while offline, and the list keeps its local data.
		if(ActivityUtility.isOnlineForAction(mContext)){
			if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.SYNC_MY_SCHEDULE.name())){
				((QMFragmentActivity)getActivity()).setLoadingProgressBarVisible(true);
			}else if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.ENABLE_QUICK_MEETING.name())){
				QuickMeetingFactory.defaultFactory(mContext, getQuickMeetingFactoryCallback(), User.getUserAttendeeId()).retrieveMeetings();
				((QMFragmentActivity)getActivity()).setLoadingProgressBarVisible(true);
			}else if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.SCHEDULE_AND_MEETING.name())){
				QuickMeetingFactory.defaultFactory(mContext, getQuickMeetingFactoryCallback(), User.getUserAttendeeId()).retrieveMeetings();
				((QMFragmentActivity)getActivity()).setLoadingProgressBarVisible(true);
				// In the combined mode the schedule is downloaded only when the user's flag asks
				// for it.
				if(User.getUserShouldDownloadMySchedule()){
					getMyScheduleFromWebservice();
				}
			}
		}
	}
	
	/**
	 * Saves each returned schedule record, hides the progress bar and binds the list again on the
	 * UI thread; an empty result skips all of this.
	 */
	WebServiceCallback myScheduleWebserviceCallback = new WebServiceCallback(){

		@Override
		public void webServiceCallback(ArrayList<? extends ActiveRecord> rets,
				Bundle bundle) {
			if(!rets.isEmpty()){
				ArrayList<MySchedule> listOfMySchedule = (ArrayList<MySchedule>) rets;
				for(MySchedule qMySchedule : listOfMySchedule){
					try {
						// A failing record is printed and skipped so that the others are still
						// saved.
						qMySchedule.save();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				QMFragmentActivity fragmentActivity = (QMFragmentActivity)getActivity();
				if(fragmentActivity!=null){
					fragmentActivity.setLoadingProgressBarVisible(false);
					getActivity().runOnUiThread(new Runnable(){

						@Override
						public void run() {
							// The activity is checked again because the fragment can detach before
							// the runnable runs.
							if(getActivity() != null){
								bindListViewContents(mLayout);
								goToListViewPosition();
							}
						}
						
					});
				}
			}
		}

		@Override
		public void webServiceFail(String errorMessage, Bundle bundle) {
			if(((QMFragmentActivity)getActivity()) != null){
				((QMFragmentActivity)getActivity()).setLoadingProgressBarVisible(false);
			}
		}
		
	};
	
	private void getMyScheduleFromWebservice(){
		JSONRPCWebService ws = new JSONRPCWebService(myScheduleWebserviceCallback);
		MySchedulesModule.getMySchedules(ws);
	}
	
	/**
	 * A new callback is built for each call; the meetings passed to it are not used directly,
	 * because the bind reloads everything through fresh cursors.
	 */
	private QuickMeetingFactory.QuickMeetingFactoryCallback getQuickMeetingFactoryCallback() {
		return new QuickMeetingFactory.QuickMeetingFactoryCallback() {
	
			@Override
			public void failedRetrievingMeetings(String error) {
				if(((QMFragmentActivity)getActivity()) != null){
					((QMFragmentActivity)getActivity()).setLoadingProgressBarVisible(false);
				}
			}
	
			@Override
			public void finishedRetrievingMeetings(ArrayList<Meeting> meetings) {
				if(getActivity() != null){
					getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// The activity is checked again inside the runnable because the
							// fragment can detach between posting and running.
							if(((QMFragmentActivity)getActivity()) != null){
								((QMFragmentActivity)getActivity()).setLoadingProgressBarVisible(false);
								bindListViewContents(mLayout);
								goToListViewPosition();
							}
						}
					});
				}
			}
		};
	}
	
	@Override
	protected void styleViews() {
		
	}
	
	private AdapterView.OnItemClickListener getMyScheduleAndMeetingOnItemClickLister(){
		return new AdapterView.OnItemClickListener() {
		 	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 		// The position is stored so the next bind can return to this row.
		 		mListPositionToRemember = position;
	 			Object obj = mListView.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// The row id goes to the details screen under "ID", the same key that
				// ParentDetailsActivity reads.
				bundle.putLong("ID", id);
				if(Meeting.class.isInstance(obj)){
					Meeting meeting = (Meeting)obj;
					String mId;
					// The owner is "ownerId", or "attendeeId" when that is empty; for example, if
					// "ownerId" is empty and "attendeeId" equals the user's attendee id,
					// QuickMeetingDetails opens.
					if(TextUtils.isEmpty(meeting.getString("ownerId"))){
						mId = meeting.getString("attendeeId");
					}else{
						mId = meeting.getString("ownerId");
					}
					if(mId.equals(User.getUserAttendeeId())){
						launchDetailsActivity(bundle, "QuickMeetingDetails");
					}else{
						launchDetailsActivity(bundle, "QuickMeetingResponseDetails");
					}
				}else if(MySchedule.class.isInstance(obj)){
					MySchedule mySchedule = (MySchedule)obj;
					// Event-type entries open EventDetails; meeting-type entries load the Meeting
					// by "objectId" and use the same owner rule; other types open nothing.
					if(mySchedule.getString("objectType").equals(Database.TABLES_INFO.TABLES.Events.getObjectName())){
						launchDetailsActivity(bundle, "EventDetails");
					}else if(mySchedule.getString("objectType").equals(Database.TABLES_INFO.TABLES.Meetings.getObjectName())){
						Meeting test = new Meeting(mySchedule.getString("objectId"));
						String mId;
						if(TextUtils.isEmpty(test.getString("ownerId"))){
							mId = test.getString("attendeeId");
						}else{
							mId = test.getString("ownerId");
						}
						if(mId.equals(User.getUserAttendeeId())){
							launchDetailsActivity(bundle, "QuickMeetingDetails");
						}else{
							launchDetailsActivity(bundle, "QuickMeetingResponseDetails");
						}
					}
				}
			}
		};
	}

}
