/*
 * Shows a venue's HTML description in the inherited web view, or a themed empty message when there
 * is none. onCreate loads the venue from the intent's "ID" extra before the superclass runs, and
 * bindContents fills one view or the other.
 */
package com.dralatix.conference.venue.details;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Venue;
import com.dralatix.utility.TextUtility;

public class VenueInfoFragment extends QMWebActivity {

	private TextView mEmptyTextView;
	private Venue venue;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		long _id = getIntent().getExtras().getLong("ID");
		// Set before super.onCreate so any hook the superclass runs during creation already has
		// the venue.
		venue = new Venue(_id);
		super.onCreate(savedInstanceState);

		// hide header bar
		ViewGroup header = (ViewGroup) findViewById(R.id.headerBarLayout);
		header.setVisibility(View.GONE);
	}

	@Override
	protected void setupActivity() {

		super.setupActivity();
		mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
	}

	@Override
	protected void bindContents()
	{
		String content = venue.getString("description");
		// A transparent web view lets a color set by the description's own markup, or by the
		// component's background, show through. For example, a description containing
		// "background-color" gets a transparent web view, while plain text gets white.
		if((!TextUtils.isEmpty(content) && content.contains("background-color")) || ( (null != qComponent) && (!TextUtils.isEmpty(qComponent.background))))
		{
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			webView.setBackgroundColor(Color.WHITE);
		}
		
		if(TextUtils.isEmpty(content)){
			TextUtility.setText(mEmptyTextView, getResources().getString(R.string.venueInfoEmpty));
			TextUtility.setTextColor(mEmptyTextView, QMDefaultStyleSheet.getListEmptyTextColor());

			mEmptyTextView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
		else{
			webView.loadDataWithBaseURL("www.fake.com", content, "text/html", "utf-8", "www.fake.com");
		}
	}
}
