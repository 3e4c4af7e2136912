/*
 * Shows one venue's details above a tab host whose tabs come from the component configuration.
 * onCreate loads the venue by the "ID" intent extra. A subclass then calls setupActivity, which
 * caches the tab host and views, before setTabs, bindContents and styleViews. setTabs turns each
 * configured tab into an activity intent, skipping the map tab when there are no usable
 * coordinates and the info tab when there is no description. It also registers this class for tab
 * changes, which are reported to analytics, and the right bar button opens the venue's map
 * document.
 */
package com.dralatix.conference.venue.details;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.details.QMDetailsTabActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Venue;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public abstract class ParentTabDetailsActivity
		extends QMDetailsTabActivity
		implements 
			TabHost.OnTabChangeListener, TextUtility.TextUtilsCallback {
	private final static String TAG = ParentTabDetailsActivity.class.getSimpleName();
	protected TextView mName;
	protected TextView mAddress;
	protected TextView mCityState;
	protected TextView mPhone;
	protected TextView mWebsite;
	protected Button mRightBarButtonMap;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		long _id = getIntent().getExtras().getLong("ID");
		
		mDetailObject = new Venue(_id);
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		// setTabs uses mTabHost, so setupActivity must run first.
		mTabHost = super.getTabHost();
		mTabWidget = super.getTabWidget();
		
		//views
		mName = (TextView) findViewById(R.id.venueDetailsName);
		mAddress = (TextView) findViewById(R.id.venueDetailsAddress);
		mCityState = (TextView) findViewById(R.id.venueDetailsCityState);
		mPhone = (TextView) findViewById(R.id.venueDetailsPhone);
		mWebsite = (TextView) findViewById(R.id.venueDetailsWebsite);
		mRightBarButtonMap = (Button) findViewById(R.id.rightMiddleBarButton);
		
	}

	protected void styleViews() {
		mName.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
		mAddress.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
		mCityState.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());

		TextUtility.setTextSize(mName, QMDefaultStyleSheet.getDefaultTextSize() +2);
		mName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		TextUtility.setTextSize(mAddress, QMDefaultStyleSheet.getDefaultTextSize());
		mAddress.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		TextUtility.setTextSize(mCityState, QMDefaultStyleSheet.getDefaultTextSize());
		mCityState.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}
	
	protected void bindContents() {
		mName.setText(mDetailObject.getString("name"));
		mAddress.setText(mDetailObject.getString("address"));
		String item = TextUtility.formatAddress(
				mDetailObject.getString("city"), 
				", "+(mDetailObject.getString("state"))
						+" "+mDetailObject.getString("zip"), 
				mDetailObject.getString("country"));
		mCityState.setText(item);
		// The phone number itself is used as the link text.
		TextUtility.setClickeablePhoneNumberTextView(mPhone,
				mDetailObject.getString("phone"), mDetailObject.getString("phone"), QMDefaultStyleSheet.getButtonTextColor(),
				this, false, true, this);
		TextUtility.setClickableTextViewToURL(mWebsite, "Website", 
				mDetailObject.getString("website"), QMDefaultStyleSheet.getButtonTextColor(), this, false, this);
		if (TextUtils.isEmpty(mDetailObject.getString("website")))
			mWebsite.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Hidden only when neither an "AndroidUrl" nor a "map" link exists;
		// onRightMiddleBarButtonClick reads the same two fields.
		if (TextUtils.isEmpty(mDetailObject.getString("AndroidUrl")) && TextUtils.isEmpty(mDetailObject.getString("map")))
			mRightBarButtonMap.setVisibility(View.GONE);
	}

	@Override
	protected void setTabs() {

		int size = qComponent.tabs.size();

		for (int i = 0; i < size; i++) {
			QMTab aTab = qComponent.tabs.get(i);

			// Tags follow the configured position, so skipped tabs leave gaps; if the map tab at
			// position 0 is skipped, the info tab keeps tag1.
			TabHost.TabSpec aSpec = mTabHost.newTabSpec("tag"+i);

			// getIdentifier returns 0 when no drawable has the configured name.
			int drawable = getResources().getIdentifier(aTab.icon, "drawable",
					getPackageName());

		    
			try{
				aSpec.setIndicator(buildIndicator(aTab.title, drawable));
			}catch(Resources.NotFoundException e){
				aSpec.setIndicator(buildIndicator(aTab.title, 0));
			}

			try {
				// The class name is compared after trimming, the same form later passed to
				// Class.forName.
				if (aTab.argument.trim().equals(VenueMapFragment.class.getName())){
					// Missing or non-numeric coordinates skip the map tab.
					if (TextUtils.isEmpty(mDetailObject.getString("latitude"))
							|| TextUtils.isEmpty(mDetailObject.getString("longitude")))
						continue;
					double venueLatitude = Double.parseDouble(mDetailObject.getString("latitude"));
					double venueLongitude = Double.parseDouble(mDetailObject.getString("longitude"));
					// Both coordinates being zero counts as no location, so the tab is skipped.
					if ((venueLatitude == 0 && venueLongitude == 0))
						continue;
				}else if (aTab.argument.trim().equals(VenueInfoFragment.class.getName())){
					if (TextUtils.isEmpty(mDetailObject.getString("description")))
						continue;
				}

				
				// A tab whose class cannot be found shows a debug message and is left out, and the
				// loop goes on.
				Class<?> classToLoad = Class.forName(aTab.argument.trim());

				Intent intent = new Intent(this, classToLoad);
				Bundle bundle = new Bundle();
				// Each tab activity gets the component index and the venue id so it can load the
				// same venue.
				bundle.putInt("component_index", getComponentIndex());
				bundle.putLong("ID", mDetailObject.getId());
				intent.putExtras(bundle);
				
				aSpec.setContent(intent);
			    	mTabHost.addTab(aSpec);
			} catch (ClassNotFoundException e) {
			    ActivityUtility.showDebugMessage(this, "ClassNotFoundException - "+aTab.argument+"Failed to load class from xml");
			} catch (NumberFormatException e) {
				continue;
			}

		}
		mTabHost.setOnTabChangedListener(this);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// Tags are matched by configured position, so tag0 is reported as the map tab and tag1 as
		// the info tab, whatever their classes.
		if (tabId.equals("tag0")){
			reportAnalytics("VenueDetailsView", mDetailObject.getObjectId(), 
					"Map Tab");	
		}else if (tabId.equals("tag1")){
			reportAnalytics("VenueDetailsView", mDetailObject.getObjectId(), 
					"Info Tab");	
		}

	}

	@Override
	protected String[] getAnalyticsParams() {
		// Reports the "venueId" field, with the map tab as the first view.
		String[] params = {mDetailObject.getString("venueId"), "Map Tab"};
		return params;
	}

	@Override
	public void onRightMiddleBarButtonClick(Context context, String title) {
		// Prefers "AndroidUrl" and falls back to "map"; either way the link opens in the document
		// viewer.
		String url = mDetailObject.getString("AndroidUrl");
		if (TextUtils.isEmpty(url))
			url = mDetailObject.getString("map");
		Intent myIntent = new Intent(this,DocumentViewer.class);
		Bundle bundle = new Bundle();
		bundle.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL,  url);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	@Override
	public void emailClicked(String email) {
		// These callbacks report only the event name and the venue id, not the clicked value.
		reportAnalytics("VenueComposeEmailView", mDetailObject.getObjectId());
	}
	
	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("VenuePhone", mDetailObject.getObjectId());
	}
	
	@Override
	public void urlClicked(String url) {
		reportAnalytics("VenueWebSite", mDetailObject.getObjectId());
	}
	
}
