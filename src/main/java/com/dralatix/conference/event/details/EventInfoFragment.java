/*
 * Activity that shows the event info layout on a transparent background. After the parent's
 * binding, the description layout and the empty-text view swap visibility depending on whether a
 * description exists, and the speaker header is always hidden. Analytics reporting is turned off,
 * although the params would label the screen "Info Tab".
 */
package com.dralatix.conference.event.details;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.FIS.InfoShare2013.R;

public class EventInfoFragment extends ParentDetailsActivity {

	private View mDescriptionLayout;
	private View mSpeakerHeaderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_info1);

		setupActivity();
		bindContents();
	}

	@Override
	protected void setBackground() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void setupActivity() {		
		super.setupActivity();

		mDescriptionLayout = findViewById(R.id.eventDetailDescriptionLayout);
		mSpeakerHeaderView = findViewById(R.id.headerTextView);
	}

	@Override
	protected void bindContents() {
		super.bindContents();  

		// A null or empty description hides the description block and shows mEmptyTextView in its
		// place.
		if (TextUtils.isEmpty(mDetailObject.getString("description"))) {
			mDescriptionLayout.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		} else {
			mDescriptionLayout.setVisibility(View.VISIBLE);
			mEmptyTextView.setVisibility(View.GONE);
		}

		// Hidden no matter what the data holds.
		mSpeakerHeaderView.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}

	@Override
	public String[] getAnalyticsParams() {
		return new String[] {"Info Tab"};
	}
	
}
