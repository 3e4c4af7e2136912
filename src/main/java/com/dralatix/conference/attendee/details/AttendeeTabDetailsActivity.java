/*
 * Opens an attendee's details in a tabbed layout when the app configuration has an
 * "AttendeeDetails" detail component; otherwise it closes itself and launches the plain attendee
 * details screen with the same extras. The attendee is built from the "ID" extra before the
 * parent's onCreate runs, then the tab count read from qComponent picks the layout, and a count of
 * 4 is the only one that sets a layout here.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.widget.TabHost;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;

import java.util.Hashtable;

public class AttendeeTabDetailsActivity extends ParentTabDetailsActivity implements TabHost.OnTabChangeListener {

	protected QMDetailComponent detailComp;
	protected int numberOfTabs = 0;
	
	public AttendeeTabDetailsActivity(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Get the Id of the attendee passed in from outside the activity
		long attendee_id = getIntent().getExtras().getLong("ID");
		
		mAttendee = new Attendee(attendee_id);

		super.onCreate(savedInstanceState);
		

		Hashtable<String, QMDetailComponent> hash = Globals.detailComponents;
		if(hash.containsKey("AttendeeDetails")) {
			
			detailComp = hash.get("AttendeeDetails");
			
			//Get the number of tabs to determine the layout to use
			numberOfTabs = qComponent.tabs.size();
			switch (numberOfTabs) {
			case 4:
				setContentView(R.layout.attendee_list_view_four_tabs);
				break;
			}
		} else {
			// finish() only marks the activity to close, so the launch and the debug message after
			// it still run, and so do setTabs and setListAdpaters below.
			finish();
			launchDetailsActivity(getIntent().getExtras(), "AttendeeDetails");
			ActivityUtility.showDebugMessage(this, "No tabs set in application.xml.  Loading default AttendeeDetailsView", Toast.LENGTH_SHORT);
		}
		setTabs();
		setListAdpaters(numberOfTabs);
	}
	
	private void setListAdpaters(int numOfTabs) {
	}

	@Override
	protected void setTabs() {
	}

	@Override
	public void onTabChanged(String tabId) {

	}

	
}
