/*
 * Fragment with two buttons that swap either a schedule list or a meeting list into its
 * fragment_content container, tracking which one is shown so that a repeated tap does nothing. The
 * add-quick-meeting button gets a listener whose body is empty.
 */
package com.dralatix.conference.event.myschedule;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMFragment;

public class MyScheduleAndMeetingTabFragment extends QMFragment {

	/**
	 * mTabState starts at 0, which matches neither constant, so the first tap on either button
	 * performs a replace.
	 */
	private static final int MY_SCHEDULE_STATE = 1;
	private static final int MY_MEETING_STATE = 2;
	private int mTabState;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab, container,false);
		
		Button addQuickMeetingBtn = (Button) view.findViewById(R.id.rightMiddleBarButton);
		addQuickMeetingBtn .setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		
		
		Button myScheduleViewTab = (Button) view.findViewById(R.id.myScheduleTab);
		Button myInvitationsViewTab = (Button) view.findViewById(R.id.invitationsTab);
			
		
		
		myScheduleViewTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMySchedule();
				
			}
		});

		myInvitationsViewTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMyMeeting();
				
			}
		});
		
		

			
		
		return view;
	}
		@Override
		protected void styleViews() {
			
		}
	
		public void gotoMySchedule(){
		
			// The state check skips a replace when the schedule list is already shown. mTabState
			// is set before the fragment manager null check, so the state changes even if no
			// transaction runs.
			if (mTabState != MY_SCHEDULE_STATE) {
				mTabState = MY_SCHEDULE_STATE;
				FragmentManager fm = getFragmentManager();
				if (fm != null) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.fragment_content, new MyScheduleListFragment());
					ft.commit();
				}
			}
		}
		
		/**
		 * Same pattern as gotoMySchedule, but for the meeting list.
		 */
		public void gotoMyMeeting(){
			if (mTabState != MY_MEETING_STATE) {
				mTabState = MY_MEETING_STATE;
				FragmentManager fm = getFragmentManager();
				if (fm != null) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.fragment_content, new MyMeetingListFragment());
					ft.commit();
				}
			}
			
		}
		
	
	
}
