/*
 * Shows the exhibitor list through the inherited ParentActivity setup, binding rows with the
 * exhibitor_row layout straight after setupActivity.
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

public class ExhibitorsActivity extends ParentActivity {
	

	
	//---on create----
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
	
		setupActivity();

		bindListViewContents(R.layout.exhibitor_row);
	}
	

	
	
}
