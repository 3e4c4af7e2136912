/*
 * Shows all attendees as a list, with rows laid out by attendees_row after the shared list setup.
 */
package com.dralatix.conference.attendee;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

public class AttendeesActivity extends ParentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		setRowContentView(R.layout.attendees_row);
	}
}
