package com.dralatix.conference.event.details;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

/**
 * Tabbed event details: the event's header above one tab per tab of its detail component. setTabs
 * must run after setupActivity, because it needs the tab host set up there.
 */
public class EventTabDetailsActivity extends ParentTabDetailsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_tab_details);
		setupActivity();
		setTabs();
		bindContents();
		styleViews();
	}
}
