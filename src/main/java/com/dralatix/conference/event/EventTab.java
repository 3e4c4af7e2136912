/*
 * Shows the event list for one tab of ParentTabActivity. The tab's date and background resource id
 * come from the intent extras set in setTabs. The header bar is hidden, and the list is bound with
 * the events_row layout on every resume. getCurrentDate and the analytics parameters both carry
 * the tab's date, while shouldReportAnalytics returns false.
 */
package com.dralatix.conference.event;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.FIS.InfoShare2013.R;

public class EventTab extends ParentActivity {
	private String mArgument;
	private int mBackground;
	private int mTabOrder;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_view);

		// getExtras must be non-null. ParentTabActivity puts both of these keys for every tab, and
		// getInt gives 0 if the background key is missing.
		mArgument = getIntent().getExtras().getString("componentArgument");
		mBackground = getIntent().getExtras().getInt("componentBackground");

		setupActivity();

		setBackground(mBackground);		
		
		// setTabs does not put "tab_order", so tabs launched from there read 0.
		mTabOrder = getIntent().getExtras().getInt("tab_order");
	}

	protected void setupActivity() {
		super.setupActivity();
		((ViewGroup) findViewById(R.id.headerBarLayout)).setVisibility(View.GONE);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on every resume shows fresh rows after returning from another screen.
		bindListViewContents(R.layout.events_row);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected String getCurrentDate() {
		return mArgument;
	}

        @Override
        public boolean shouldReportAnalytics() {
            return false;
        }
        
        @Override
        public String[] getAnalyticsParams(){
            String[] params = new String[]{mArgument};
            return params;
        }
}
