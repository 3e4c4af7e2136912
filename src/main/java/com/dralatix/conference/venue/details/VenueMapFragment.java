/*
 * Reuses the venue details layout but hides its header bar, text fields and info block, so only
 * the rest of that layout stays visible. It also turns off analytics reporting and leaves the left
 * and center middle bar buttons unset.
 */
package com.dralatix.conference.venue.details;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralatix.FIS.InfoShare2013.R;

public class VenueMapFragment extends ParentDetailsActivity {

	private View venueDetailsInfoLayout;

	private static String TAG = VenueMapFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.venue_details);

		// Must follow setContentView, since setupActivity looks up views in the venue_details
		// layout.
		setupActivity();

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.headerBarLayout);
		layout.setVisibility(View.GONE);
		
		mName.setVisibility(View.GONE);
		mAddress.setVisibility(View.GONE);
		mCityState.setVisibility(View.GONE);
		mPhone.setVisibility(View.GONE);
		mWebsite.setVisibility(View.GONE);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		venueDetailsInfoLayout = findViewById(R.id.venueDetailsInfoLayout);
		venueDetailsInfoLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}

 
	/**
	 * Overridden empty, so the inherited bar buttons are never set for this screen.
	 */
	@Override
	public void setLeftMiddleBarButton(Context c, String s) {
		// do not set
	}
	
	@Override
	public void setCenterMiddleBarButton(Context c, String s) {
		// do not set
	}
}
