/*
 * Builds the day-by-day event pager. bindContents reads the event dates, optionally for one track,
 * into eventDates, and that array drives the page adapter and both tab-label adapters. Fewer than
 * five dates use fixed tabs, otherwise the scrolling indicator is shown. Today's page opens if
 * today is one of the dates, and each page selection reports analytics with that page's date. A
 * subclass must set its content view, run setupActivity and assign mIndicator before calling
 * bindContents.
 */
package com.dralatix.conference.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.EventSearchActivity;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Event;
import com.viewpagerindicator.swipey.FixedTabsView;
import com.viewpagerindicator.swipey.SwipeyTabButton;
import com.viewpagerindicator.swipey.SwipeyTabsView;
import com.viewpagerindicator.swipey.TabsAdapter;
import com.viewpagerindicator.swipey.ViewPagerTabButton;

public class EventsPagerParentActivity extends QMFragmentActivity implements ViewPager.OnPageChangeListener {
	protected String mTrackName;
	protected int currentPageDateIndex = 0;
	protected MyAdapter mPagerAdapter;
	protected boolean mLinkFromTracks = false;
	protected ViewPager mViewPager;
	protected SwipeyTabIndicatorAdapter mTabsIndicatorAdapter;
	protected String[] eventDates;
	protected SwipeyTabsView mIndicator;
	private FixedTabsView mFixedTabs;
	private TabsAdapter mFixedTabsAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getIntent().getExtras() != null){
			this.mTrackName = getIntent().getExtras().getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
			// The TABLE_FIELD flag defaults to false when the extras do not contain it.
			this.mLinkFromTracks = getIntent().getExtras().getBoolean(QMBundleKeys.TABLE_FIELD,false);
		}
	}
	
	@Override
	protected void setupActivity(){
		super.setupActivity();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mFixedTabs = (FixedTabsView) findViewById(R.id.fixed_tabs);
	}

	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void bindContents(){
		
		final Cursor cursor = Event.getAllDates(this.mTrackName);
		eventDates = new String[cursor.getCount()];
		
		for (int i = 0; i < eventDates.length; i++) {
			// Each row is read by index through new Event(cursor, i), so the cursor is closed only
			// after every date has been copied.
			final Event qEvent = new Event(cursor, i);
			eventDates[i] = qEvent.getString("eventDate");
		}
		cursor.close();
		mPagerAdapter = new MyAdapter(getSupportFragmentManager(), qComponent);
		mViewPager.setAdapter(mPagerAdapter);
		
		mTabsIndicatorAdapter = new SwipeyTabIndicatorAdapter(this);
		mIndicator.setAdapter(mTabsIndicatorAdapter);
		
		mFixedTabsAdapter = new FixedTabsAdapter(this);
		mFixedTabs.setAdapter(mFixedTabsAdapter);
		
		// A second query is used only for its row count. With 4 dates the fixed tabs are shown;
		// with 5 or more the scrolling indicator is shown.
		Cursor tempCursor = Event.getAllDates(this.mTrackName);
		if(tempCursor.getCount()<5){
			mFixedTabs.setVisibility(View.VISIBLE);
			mFixedTabs.setViewPager(mViewPager);
			this.mIndicator.setVisibility(View.GONE);
		} else {
			mFixedTabs.setVisibility(View.GONE);
			mIndicator.setViewPager(mViewPager);
			this.mIndicator.setVisibility(View.VISIBLE);
		}
		tempCursor.close();

		boolean currentDateSet = false;
		String currentDateString = DateTimeExtensions.getCurrentDateString();
		// Dates are matched by exact string equality with getCurrentDateString, so both must use
		// the same format. If today is the third date, page 2 is selected and the visible tab
		// strip is moved to 2.
		for (int i = 0; i < eventDates.length; i++) {
			if(eventDates[i].equals(currentDateString)){
				this.mViewPager.setCurrentItem(i);
				if (mIndicator.getVisibility() == View.VISIBLE)
					this.mIndicator.setTabPosition(i);
				else
					this.mFixedTabs.onPageSelected(i);
				currentDateSet = true;
				break;
			}
		}
		// With no date equal to today, the pager opens on the first page.
		if(!currentDateSet){
			this.mViewPager.setCurrentItem(0);
		}
	}
	
	protected void launchSearchView(){
		// Search opens only when the component's extra is empty.
		if(TextUtils.isEmpty(qComponent.extra)){
			Intent i = new Intent(this, EventSearchActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
		}
	}
	@Override
	public void onRightMiddleBarButtonClick(Context c, String title){
		this.launchSearchView();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPageDateIndex = position;

		// The position comes from the pager, whose page count is eventDates.length, so the index
		// stays in range.
		reportAnalytics("", eventDates[this.currentPageDateIndex]);
	}
	
	@Override
	public void refresh() {
		
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only for positions that do not yet have a fragment in the
	 * fragment manager. Each new page receives its date, the track and the component type that the
	 * fragment looks up again.
	 */
	private class MyAdapter extends FragmentPagerAdapter {
		private QMComponent qComponent;
		
		public MyAdapter(FragmentManager fm, QMComponent qComponent) {
			super(fm);
			this.qComponent = qComponent;
		}

		@Override
		public int getCount() {
			return eventDates.length;
		}

		@Override
		public Fragment getItem(int position) {
			return EventPagerFragment.newInstance(qComponent.type, eventDates[position], mTrackName);
		}

	}
	
	protected class SwipeyTabIndicatorAdapter implements TabsAdapter {
	    private Activity mContext;

	    public SwipeyTabIndicatorAdapter(Activity ctx) {
	        mContext = ctx;
	    }

		public View getView(int position) {
			SwipeyTabButton tab = (SwipeyTabButton) mContext.getLayoutInflater()
					.inflate(R.layout.tab_button_swipey, null);
			// A position past the end of eventDates gets a tab with no label instead of an index
			// error.
			if (position<eventDates.length){
				tab.setText(DateTimeExtensions.formatDateString(eventDates[position], "EEE, MMM d"));
			}
			return tab;
		}
		
	}
	
	private class FixedTabsAdapter implements TabsAdapter {
	    private Activity mContext;

	    public FixedTabsAdapter(Activity ctx) {
	        mContext = ctx;
	    }

		@Override
		public View getView(int position) {
			ViewPagerTabButton tab = (ViewPagerTabButton) mContext.getLayoutInflater()
					.inflate(R.layout.tab_fixed, null);
			// Same bounds guard as the scrolling tabs, using the fixed-tab layout.
			if (position<eventDates.length){
				tab.setText(DateTimeExtensions.formatDateString(eventDates[position], "EEE, MMM d"));
			}
			return tab;
		}
		
	}
	
	
}
