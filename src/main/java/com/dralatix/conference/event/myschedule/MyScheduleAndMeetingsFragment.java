/*
 * List fragment that shows either the user's schedule (events or meetings) or the meeting invites
 * and invite responses, grouped under headers in one adapter. newInstance stores the mode flags
 * and listing type in the arguments. onCreate reads them back and registers a Handler with the
 * host activity, which must implement ObservableSubject, under the fragment's name tag. onStart
 * calls refresh, and the handler rebinds the list when it receives message 2. Tapping a row opens
 * event or meeting details, depending on the row type and on whether the current user owns the
 * meeting. Cursors stay open while the list is shown and are closed on rebind and in onDestroy.
 */
package com.dralatix.conference.event.myschedule;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMListFragment;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;
import java.util.Hashtable;

public class MyScheduleAndMeetingsFragment extends QMListFragment {
	
	private String mTypeMySchedule;
	private boolean showMeetingInvitationAndNotifications = false;
	private boolean showMyScheduleAndMeetings = false;
	private ObservableSubject mObserverable;
	private String mObserverTag;
	/**
	 * Schedule cursor; it is the only cursor that decides whether the empty-state background is
	 * shown.
	 */
	private Cursor mCursor;
	private Cursor mMeetingInviteResponsesCursor;
	private Cursor mMeetingInvitesCursor;
	private BaseAdapter mAdapter;
	@SuppressWarnings("rawtypes")
	private ArrayList mSchedules;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host is not an ObservableSubject, mObserverable stays null and onCreate then
		// fails at registerObserver.
		try{
			mObserverable = (ObservableSubject)activity;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public static MyScheduleAndMeetingsFragment newInstance(Context context, Bundle args, 
			boolean showMyScheduleAndMeetings,  boolean showMeetingInvitationsAndNotifications,String myScheduleListingType) {
		MyScheduleAndMeetingsFragment f = new MyScheduleAndMeetingsFragment();
		f.mContext = context;
		// These keys are read back in onCreate; they carry the two mode flags and the listing type
		// name.
		args.putBoolean("myScheduleShowScheduleAndMeetings",showMyScheduleAndMeetings);
		args.putBoolean("myScheduleShowMeetingInvitesAndNotifications",showMeetingInvitationsAndNotifications);
		args.putString("myScheduleListingType", myScheduleListingType);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = R.layout.list_view;
		mRowLayout = R.layout.list_generic_header;
		mObserverTag = getArguments().getString(QMBundleKeys.FRAGMENT_NAME_TAG);
		// An empty or missing tag falls back to "else", so registration still has a key; two
		// untagged fragments would share that key.
		if (TextUtils.isEmpty(mObserverTag)) {
			mObserverTag = "else";
		}
		mObserverable.registerObserver(mObserverTag, getFragmentObserverHandler());
		
		showMyScheduleAndMeetings = getArguments().getBoolean("myScheduleShowScheduleAndMeetings", false);
		showMeetingInvitationAndNotifications = getArguments().getBoolean("myScheduleShowMeetingInvitesAndNotifications", false);
		mTypeMySchedule = getArguments().getString("myScheduleListingType");
		onListClick = getMyScheduleAndMeetingOnItemClickLister();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		mView.findViewById(R.id.headerBarLayout).setVisibility(View.GONE);
		if (mCursor != null) {
			mCursor.close();
		}
		mListView = (ListView)mView.findViewById(R.id.listView);
	      ColorDrawable cd = new ColorDrawable(Color.parseColor("#666666"));  
	      mListView.setDivider(cd); 
	      mListView.setDividerHeight(1);
		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		 refresh();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindListViewContents(int rowLayout) {
		// Maps section titles to header-and-row lists, which the header row adapter turns into the
		// list.
		Hashtable<String,Object> contents = new Hashtable<String,Object>();
		if (mCursor != null) {
			mCursor.close();
		}
		// Schedule mode: ENABLE_QUICK_MEETING lists meeting schedules under "Meetings", and any
		// other type lists schedules under "Events"; both are grouped by "date".
		if(showMyScheduleAndMeetings ){
			if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.ENABLE_QUICK_MEETING.name())){
		    	mCursor = MySchedule.getMyMeetingSchedules();
		    	 try {
				        // If this throws, mSchedules keeps its previous value, and that value is
				        // the one put into contents.
				        mSchedules = MySchedule.getActiveRecordsAndHeaders(
				                MySchedule.class, mCursor, "date", -1);
				    } catch (NoSuchFieldException e) {
				        e.printStackTrace();
				    }
		    	 contents.put("Meetings",mSchedules);
			}else{
		    	mCursor = MySchedule.getMySchedules();
		    	 try {
				        mSchedules = MySchedule.getActiveRecordsAndHeaders(
				                MySchedule.class, mCursor, "date", -1);
				    } catch (NoSuchFieldException e) {
				        e.printStackTrace();
				    }
		    	 contents.put("Events",mSchedules);
			}
		}
		// Invite mode reopens two cursors, closing the old ones first: invites addressed to the
		// user, and responses to invites the user owns, each grouped by meetingDate.
		if(showMeetingInvitationAndNotifications ){
			//Show meeting Invites by attendee that the organizer created for me.
			if(mMeetingInvitesCursor != null){
				mMeetingInvitesCursor.close();
			}
			mMeetingInvitesCursor = Meeting.getMeetingInvitesForAttendee(User.getUserAttendeeId());
			 try {
			     ArrayList<Object>  meetings = Meeting.getMeetingAndHeaders(mMeetingInvitesCursor, "meetingDate");
			     contents.put("Meeting Invites",meetings);
			    } catch (NoSuchFieldException e) {
			        e.printStackTrace();
			    }

			//Display the responses to the invites I own...
			if(mMeetingInviteResponsesCursor != null){
				mMeetingInviteResponsesCursor.close();
			}
			mMeetingInviteResponsesCursor = Meeting.getMeetingInviteResponseForOwner(User.getUserAttendeeId());
			 try {
			     ArrayList<Object>  inviteResp = Meeting.getMeetingAndHeaders(mMeetingInviteResponsesCursor, "meetingDate");
			     contents.put("Invite Responses",inviteResp);
			    } catch (NoSuchFieldException e) {
			        e.printStackTrace();
			    }
			
		}

		mView.setBackgroundColor(Color.TRANSPARENT);
		// In invite-only mode mCursor stays null, so the default background is removed. In
		// schedule mode with zero rows, the localized message is formatted with the component
		// title and shown with the schedule background.
		if (mCursor != null && mCursor.getCount() == 0) {
		    String title = LocalizedString.getString(mContext, "", R.string.MyComponent_emptyMessage);
		    String compTitle = qComponent.title;
		    setToDefaultBackground(mContext, R.drawable.bg_my_schedule, String.format(title, compTitle), "When you add a session from Schedule, it appears here.");
		} else {
		    removeDefaultBackground(mContext);
		}
		
		
		// A new adapter is built on every bind, and the selection is restored to the last tapped
		// row.
		mAdapter = new MyScheduleAndMeetingHeaderRowAdapter(mContext, R.layout.list_generic_header, contents, true,mListView);
	   	mListView.setAdapter(mAdapter);
	   	mListView.setOnItemClickListener(onListClick);				
	    mListView.setLongClickable(true);	
		mListView.setSelection(mListPositionToRemember);
		
		
		
	}
	

	@Override
	protected void styleViews() {
		
	}
		
	
	private AdapterView.OnItemClickListener getMyScheduleAndMeetingOnItemClickLister(){
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so that rebinding after coming back from a details screen restores
				// the position.
				mListPositionToRemember = position;
				Object obj = mListView.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// The row id goes to the details screen under "ID".
				bundle.putLong("ID", id);
				// For a meeting row, the owner is ownerId, or attendeeId when ownerId is empty. If
				// the owner matches the current user, QuickMeetingDetails opens; otherwise
				// QuickMeetingResponseDetails opens.
				if(Meeting.class.isInstance(obj)){
					Meeting meeting = (Meeting)obj;
					String mId;
					if (TextUtils.isEmpty(meeting.getString("ownerId")))
						mId = meeting.getString("attendeeId");
					else
						mId = meeting.getString("ownerId");
					
					if(mId.equals(User.getUserAttendeeId())){
						launchDetailsActivity(bundle, "QuickMeetingDetails");
					}else{
						launchDetailsActivity(bundle, "QuickMeetingResponseDetails");
					}
					
				}else if(MySchedule.class.isInstance(obj)){
					MySchedule mySchedule = (MySchedule)obj;
					// Schedule entries for events open EventDetails. Meeting entries load the
					// Meeting by objectId and apply the same owner test; entries of any other
					// object type do nothing.
					if(mySchedule.getString("objectType").equals(Database.TABLES_INFO.TABLES.Events.getObjectName())){
						launchDetailsActivity(bundle, "EventDetails");
					}else if (mySchedule.getString("objectType").equals(Database.TABLES_INFO.TABLES.Meetings.getObjectName())){
						Meeting test = new Meeting(mySchedule.getString("objectId"));
						String mId;
						if (TextUtils.isEmpty(test.getString("ownerId")))
							mId = test.getString("attendeeId");
						else
							mId = test.getString("ownerId");
						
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
	@Override
	protected void goToListViewPosition() {
		// Posted to the list's message queue so the selection is applied after pending view work,
		// using mListPositionOffset as the distance from the top.
		mListView.post(new Runnable() {
            public void run() {
            	mListView.setSelectionFromTop(mListPositionToRemember, mListPositionOffset);
            }
        });
	
	}

	private Handler getFragmentObserverHandler(){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				switch(msg.what){
				case 2:
					// Observed data is ready, rebind the list
					bindListViewContents(mRowLayout);
					break;
				default:
					// Any other message code gets the default Handler handling.
					super.handleMessage(msg);
					break;
				}
			}
		};
	}
	/**
	 * Closes every cursor this fragment opened and removes its observer registration.
	 */
	@Override
	public void onDestroy() {
		// Unregisters with the same tag that onCreate used.
		mObserverable.unRegisterObserver(mObserverTag);
		if (mCursor != null) {
			mCursor.close();
		}
		
		if(mMeetingInviteResponsesCursor != null){
			mMeetingInviteResponsesCursor.close();
		}
		if(mMeetingInvitesCursor != null){
			mMeetingInvitesCursor.close();
		}
		super.onDestroy();
	}
}
