/*
 * Hosts the schedule-and-meeting tab fragment, opens it on the schedule tab, and uses the right
 * bar button to start a new quick meeting.
 */
package com.dralatix.conference.event.myschedule;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMFragmentActivity;

public class MyScheduleAndMeetingFragmentTabActivity extends QMFragmentActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_tab);
		// The fragment is declared in the layout, so it can only be found after setContentView;
		// the cast assumes it is a MyScheduleAndMeetingTabFragment.
		MyScheduleAndMeetingTabFragment tabFragment = ((MyScheduleAndMeetingTabFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_tab));
		tabFragment.gotoMySchedule();
		
		setupActivity();

	}

	@Override
	public void onLeftMiddleBarButtonClick(Context context,String eventName) {
	}

	@Override
	public void onCenterMiddleBarButtonClick(Context context,String eventName) {
	}

	@Override
	public void onRightMiddleBarButtonClick(Context context,String eventName) {
		// Opens the details screen for "QuickMeetingNew" with no item, so a new meeting is created
		// instead of an existing one being opened.
		launchDetailsActivity(null, "QuickMeetingNew");
	}
	
	@Override
	public void refresh() {
		
	}

	@Override
	protected void styleViews() {
		
	}

	@Override
	protected void bindContents() {
		
	}
}
