/*
 * Hosts survey lists as tabs: the layout is picked by tab count, then the activity is set up and
 * its tabs are created.
 */
package com.dralatix.conference.survey;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;

/**  
 * An activity showing a list of surveys in tabs
 */
public class SurveysTabActivity extends ParentTabActivity {
	
	private static final String TAG = SurveysTabActivity.class.getSimpleName();
	protected EventRowCursorAdapter eventRowAdapter = null;
	
	/**
	 * called when activity created
	 */	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int numTabs = getNumberOfTabs();
		// Each count from 2 to 5 selects the layout with that many tab slots, for example 3
		// selects list_view_three_tabs.
		switch (numTabs) {
			case 2: {
				setContentView(R.layout.list_view_two_tabs);
				break;
			} case 3: {
				setContentView(R.layout.list_view_three_tabs);
				break;
			} case 4: {
				setContentView(R.layout.list_view_four_tabs);
				break;
			} case 5: {
				setContentView(R.layout.list_view_five_tabs);
				break;
			}
		}
		
		setupActivity();
		// Runs after the layout has been set.
		setTabs();
	}
	
	/**
     * Setup dynamic elements of this activity
     */
	@Override
	protected void setupActivity() {		
		super.setupActivity();			
	}			
}
