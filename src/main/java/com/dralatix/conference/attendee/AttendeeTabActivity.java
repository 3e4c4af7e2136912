/*
 * Hosts the attendee tabs. It picks the content layout from getNumberOfTabs() for two to five
 * tabs, then runs setupActivity and setTabs; any other count sets no content view.
 */
package com.dralatix.conference.attendee;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

public class AttendeeTabActivity extends ParentTabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		switch(getNumberOfTabs()){
		case 2:
			setContentView(R.layout.list_view_two_tabs);
			break;
		case 3:
			setContentView(R.layout.list_view_three_tabs);
			break;
		case 4:
			setContentView(R.layout.list_view_four_tabs);
			break;
		case 5:
			setContentView(R.layout.list_view_five_tabs);
			break;
		}
		
		setupActivity();
		setTabs();
	}
}
