/*
 * Shows the user's schedule and meeting invite responses in one sectioned list, and refreshes both
 * from remote services. On start it requests remote updates and binds whatever is stored locally.
 * When a fetch finishes, its callback saves data as needed, hides the progress bar and rebinds on
 * the UI thread. Each bind reopens both cursors, closing the previous ones first, and restores the
 * last clicked position. Clicks open event or meeting details, and the meeting screen is chosen by
 * whether the current user owns the meeting.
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

public class MyScheduleListFragment extends QMListFragment {
	
	/**
	 * Selects which remote refresh performMyScheduleUpdate runs. As initialised, it retrieves
	 * meetings but does not download the schedule.
	 */
	private String mTypeMySchedule = MySchedule.TYPE_LISTING.ENABLE_QUICK_MEETING.name();
	private BaseAdapter mAdapter;
	private ArrayList<?> mSchedules;
	/**
	 * Held so that each rebind can close the previous invite-response cursor before opening a new
	 * one.
	 */
	private Cursor mMeetingInviteResponsesCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = R.layout.list_view;
        // The listener is created here but attached to the list only in bindListViewContents.
        onListClick = getMyScheduleAndMeetingOnItemClickLister();
    } 
    
    @Override
    public void onStart() {    	
    	super.onStart(); 
    	// Local data is bound straight after the request starts, so stored rows show while the
    	// fetch runs and are replaced when a callback rebinds.
    	performMyScheduleUpdate();
    	bindListViewContents(mLayout);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		mView.findViewById(R.id.headerBarLayout).setVisibility(View.GONE);
		if(mCursor != null){
			mCursor.close();
		}
		mListView = (ListView) mView.findViewById(R.id.listView);
		ColorDrawable cd = new ColorDrawable(Color.parseColor("#666666"));
		mListView.setDivider(cd);
		mListView.setDividerHeight(1);
		return mView;
	}

	@Override
	protected void bindListViewContents(int layout){
		Hashtable<String, Object> contents = new Hashtable<String, Object>();
		
		//binding my schedule array
		if(mCursor != null){
			mCursor.close();
		}
		mCursor = MySchedule.getMySchedules();
		try {
			// Schedule rows are grouped under headers by their "date" field. If the field lookup
			// fails, mSchedules keeps whatever the previous bind stored.
			mSchedules = MySchedule.getActiveRecordsAndHeaders(MySchedule.class, mCursor, "date", -1);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		contents.put("Events", mSchedules);
			
		//Binding my meeting invite response array
		if(mMeetingInviteResponsesCursor != null){
			mMeetingInviteResponsesCursor.close();
		}
		mMeetingInviteResponsesCursor = Meeting.getMeetingInviteResponseForOwner(User.getUserAttendeeId());
		try {
			// Invite responses are grouped the same way by "meetingDate". If that fails, the
			// "Invite Responses" section is left out of the map.
			ArrayList<Object> inviteResp = Meeting.getMeetingAndHeaders(mMeetingInviteResponsesCursor,"meetingDate");
			contents.put("Invite Responses", inviteResp);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		// The empty-state message depends only on the schedule cursor, so it is shown when there
		// are no schedule rows even if invite responses exist.
		if ((mCursor != null && mCursor.getCount() == 0)){			
			String title = LocalizedString.getString(getActivity(), "", R.string.MyComponent_emptyMessage);
			String subtext = LocalizedString.getString(getActivity(), "", R.string.MyComponent_emptySubText);
			String compTitle = "My Schedule";
			
			// The component name is passed as the format argument, once for the title and three
			// times for the subtext.
			setToDefaultBackground(getActivity(), R.drawable.bg_meetings, String.format(title, compTitle), String.format(subtext, compTitle, compTitle, compTitle));
		}else{
			mView.setBackgroundColor(0);
			mListView.setVisibility(View.VISIBLE);
		}
		// The adapter receives both sections, keyed "Events" and "Invite Responses".
		mAdapter = new MyScheduleAndMeetingHeaderRowAdapter(mContext, R.layout.list_generic_header, contents, true, mListView);	
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClick);
		mListView.setLongClickable(true);
		// Scrolls back to the row last clicked, which the click listener records before leaving
		// the screen.
		mListView.setSelection(mListPositionToRemember);
	}

	@Override
	protected void styleViews(){
	}

	public void performMyScheduleUpdate() {
		// Nothing is fetched while offline, and the list then shows only stored data.
		if(ActivityUtility.isOnlineForAction(mContext)){
			if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.SYNC_MY_SCHEDULE.name())) {
				((QMFragmentActivity)getActivity()).setLoadingProgressBarVisible(true);
			} else if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.ENABLE_QUICK_MEETING.name())) {
	    		QuickMeetingFactory.defaultFactory(mContext ,getQuickMeetingFactoryCallback(), User.getUserAttendeeId()).retrieveMeetings();//Retrieve Meetings and InviteResponses
	    		((QMFragmentActivity)getActivity()).setLoadingProgressBarVisible(true);
	    	} else if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.SCHEDULE_AND_MEETING.name())) {
	    		QuickMeetingFactory.defaultFactory(mContext ,getQuickMeetingFactoryCallback(), User.getUserAttendeeId()).retrieveMeetings();//Retrieve Meetings and InviteResponses
	    		((QMFragmentActivity)getActivity()).setLoadingProgressBarVisible(true);
	    		
	    		// The schedule itself is downloaded only in the combined mode, and only when the
	    		// user's flag asks for it.
	    		if(User.getUserShouldDownloadMySchedule()){
	    			getMyScheduleFromWebservice();
	    		}
	    	}
		}
	}
	
	
	private void getMyScheduleFromWebservice(){
		JSONRPCWebService ws = new JSONRPCWebService(myScheduleWebserviceCallback);
		MySchedulesModule.getMySchedules(ws);
	}
	
	
	/**
	 * Handles the schedule download's results by saving each returned record and then rebinding on
	 * the UI thread.
	 */
	WebServiceCallback myScheduleWebserviceCallback = new WebServiceCallback() {
		
		@Override
		public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
			// An empty result neither saves nor rebinds.
			if(!lists.isEmpty()){
				@SuppressWarnings("unchecked")
				ArrayList<MySchedule> listOfMySchedule = (ArrayList<MySchedule>) lists;
				for(MySchedule qMySchedule : listOfMySchedule){
					// A record that fails to save is logged and skipped, so the remaining records
					// are still stored.
					try {
						qMySchedule.save();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				QMFragmentActivity fragmentActivity = (QMFragmentActivity) getActivity();
				// A null activity means the fragment is no longer attached, so the progress bar
				// and list are left alone.
				if(fragmentActivity != null){
					fragmentActivity.setLoadingProgressBarVisible(false);
					getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							bindListViewContents(mLayout);
							goToListViewPosition();
						}
					});
				}
			}
		}

		@Override
		public void webServiceFail(String errorMessage, Bundle bundle) {
			QMFragmentActivity fragmentActivity = (QMFragmentActivity) getActivity();
			if(fragmentActivity != null){
				fragmentActivity.setLoadingProgressBarVisible(false);
			}
		}
	};
	
	private QuickMeetingFactory.QuickMeetingFactoryCallback getQuickMeetingFactoryCallback(){
		return new QuickMeetingFactory.QuickMeetingFactoryCallback(){
			@Override
			public void failedRetrievingMeetings(String result) {
				// Guards against the fragment being detached before the fetch failed.
				if((QMFragmentActivity) getActivity() != null){
					((QMFragmentActivity) getActivity()).setLoadingProgressBarVisible(false);
				}
			}

			@Override
			public void finishedRetrievingMeetings(final ArrayList<Meeting> result) {
				if(getActivity() != null){
					// The list is rebound through runOnUiThread because this callback is not
					// assumed to arrive on the UI thread.
					getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// Checked again inside the Runnable because the fragment can detach
							// between posting and running.
							if((QMFragmentActivity) getActivity() != null){
								((QMFragmentActivity) getActivity()).setLoadingProgressBarVisible(false);
							}
							bindListViewContents(mLayout);
							goToListViewPosition();
						}
					});
				}
			}
		};
	}
	
	private AdapterView.OnItemClickListener getMyScheduleAndMeetingOnItemClickLister(){
		return new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saved so that the next bind can scroll back to this row.
				mListPositionToRemember = position;
				Object obj = mListView.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// id is the adapter's item id for the clicked row, and it is passed on to the
				// details screen.
				bundle.putLong("ID", id);
				if (Meeting.class.isInstance(obj)){
					Meeting meeting = (Meeting)obj;
					String mId;
					// The meeting's owner is its ownerId, or its attendeeId when ownerId is empty.
					// For example, an empty ownerId with an attendeeId equal to the user's
					// attendee id opens QuickMeetingDetails, and any other id opens the response
					// screen.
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
				}else if (MySchedule.class.isInstance(obj)){
					MySchedule mySchedule = (MySchedule)obj;
					// Schedule rows name their target by objectType. Rows whose type is neither
					// events nor meetings do nothing on click.
					if(mySchedule.getString("objectType").equals(Database.TABLES_INFO.TABLES.Events.getObjectName())){
						launchDetailsActivity(bundle, "EventDetails");
					}else if(mySchedule.getString("objectType").equals(Database.TABLES_INFO.TABLES.Meetings.getObjectName())){
						// For meeting rows, the Meeting is loaded by objectId and the same owner
						// rule picks the screen.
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
