/*
 * Concrete venue detail screen that runs the tabbed parent with the venue_tab_details layout,
 * tinting the header bar when the layout has one.
 */
package com.dralatix.conference.venue.details;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;

public class VenueDetailsTabActivity
		extends ParentTabDetailsActivity{
	
	private static final String TAG = VenueDetailsTabActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// headerBarLayout may be absent from the layout, so the tint is applied only when it is
		// found.
		setContentView(R.layout.venue_tab_details);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerBarLayout);
		if(headerLayout != null)
			headerLayout.setBackgroundColor(QMDefaultStyleSheet.getBarTintColor());
		// setupActivity must come before setTabs, which needs the tab host that setupActivity
		// caches.
		setupActivity();
		setTabs(); 
		bindContents();
		styleViews();
	} 
}
