/*
 * Shows event details with the event_details layout, running the parent's setup and then binding
 * the detail object's contents.
 */
package com.dralatix.conference.event.details;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

public class EventDetailsActivity extends ParentDetailsActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details);
		
		setupActivity();
		bindContents();
	}
}
