/*
 * Sets the tab layout and runs setupActivity, which fetches the TabHost, before setTabs, because
 * setTabs adds the tabs to that TabHost.
 */
package com.dralatix.conference.event;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;

public class EventsTabActivity extends ParentTabActivity {
	private static final String TAG = EventsTabActivity.class.getSimpleName();

	protected EventRowCursorAdapter eventRowAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_view_tabs);
		this.setupActivity();

		setTabs();
	}

}
