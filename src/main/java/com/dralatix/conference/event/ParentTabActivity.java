/*
 * Older TabHost form of the day view. setTabs reads the event dates, optionally for one track, and
 * makes at most five tabs, each launching EventTab with its date and background. Today's tab is
 * selected, and each later tab change recovers the index from the "tag<i>" tag and reports
 * analytics with that date. The middle bar button emails the notes and is hidden when the notes
 * component is disabled.
 */
package com.dralatix.conference.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.EventSearchActivity;
import com.dralatix.qmactivity.QMTabActivity;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.utility.ActivityUtility;

@SuppressWarnings("deprecation")
public class ParentTabActivity extends QMTabActivity implements TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private String mTrackId;
	private Button mSearchButton;
	private int currentDateIndex = 0;
	private String[] dates = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().getExtras() != null){
			this.mTrackId = getIntent().getExtras().getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
		}
	}

	@Override
	protected void setTabs() {
		Cursor cursor = Event.getAllDates(mTrackId);
                cursor.moveToFirst();
                int numTab = cursor.getCount();

                // The tab count is capped, so 7 dates give 5 tabs and the later dates get no tab.
                if (numTab > 5) {
                    numTab = 5;
                }

                dates = new String[numTab];

		for (int i = 0; i < numTab; i++) {
			String date = "";
			Event event = null;
			if (!cursor.isAfterLast()) {
				event = new Event(cursor, i);
				date = event.getString("eventDate");
			}

			String icon = "";
			if(!date.equals("")) {
				// The icon name is built from the weekday of the start time, e.g.
				// "icon_tab_mon". getIdentifier returns 0 when no such drawable exists.
				icon = "icon_tab_" + DateTimeExtensions.formatTime(event.getLong("startTime"), "EEE").toLowerCase();
			}

			TabHost.TabSpec aSpec;
			aSpec = mTabHost.newTabSpec("tag" + i);
			// This is the same background id for every tab, and it is 0 when the drawable is
			// missing.
			int background = getResources().getIdentifier(qComponent.background,"drawable", getPackageName());

			//Create dynamic tab icons
			int drawable = getResources().getIdentifier(icon, "drawable", getPackageName());
			// The label is the start time formatted "MMM d". If the icon resource is not found,
			// the tab is rebuilt with icon id 0.
			try{
				aSpec.setIndicator(buildIndicator(DateTimeExtensions.formatTime(event.getLong("startTime"), "MMM d"), drawable));
			}catch(Resources.NotFoundException e){
				aSpec.setIndicator(buildIndicator(DateTimeExtensions.formatTime(event.getLong("startTime"), "MMM d"), 0));
			}

			// Each tab's content is an EventTab activity that receives the date and background,
			// plus the track when one is set.
			Intent intent = new Intent(this, EventTab.class);
			Bundle extras = new Bundle();
			extras.putString("componentArgument", date);
			extras.putInt("componentBackground", background);
			if(!TextUtils.isEmpty(this.mTrackId)){
				extras.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, this.mTrackId);
			}
			intent.putExtras(extras);

			aSpec.setContent(intent);
			mTabHost.addTab(aSpec);

			//Set current tab to today's date
			if(DateTimeExtensions.getCurrentDateString().equals(date)) {
				// currentDateIndex stays 0 when no date equals today, so the first tab opens.
				currentDateIndex = i;
			} else {
				//Unselect everything else
				mTabHost.setSelected(false);
			}

			dates[i] = date;
		}
		// The current tab is set before the listener is attached, so this first selection does not
		// reach onTabChanged or report analytics.
		mTabHost.setCurrentTab(currentDateIndex);
		mTabHost.setOnTabChangedListener(this);
		cursor.close();
	}

	@Override
	public void launchSearchView() {
		Intent i = new Intent(this, EventSearchActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		super.reportAnalytics(
				"SearchListingView",
				"Event");
		}

	// ///////////////////////////////////////////////
	// Start of TabHost.OnTabChangeListener Methods //
	// ///////////////////////////////////////////////

	@Override
	public void onTabChanged(String tabId) {
		Log.d(ParentTabActivity.class.getName(), tabId);
		try {
			// The tag "tag3" gives index 3. A tag that is not numeric falls back to 0.
			currentDateIndex = Integer.parseInt(tabId.replace("tag", ""));
		} catch (NumberFormatException e) {
			currentDateIndex = 0;
		}
		reportEventAnalytics();
	}

        @Override
        protected String[] getAnalyticsParams() {
            String[] params;
            // With no tabs, the params are empty instead of indexing an empty array.
            if (dates.length == 0) {
                params = new String[]{};
            } else {
                params = new String[]{dates[currentDateIndex]};
            }
            return params;
        }

	protected void setupActivity() {
		super.setupActivity();
		// mTabHost is fetched here, so setupActivity must run before setTabs.
		mTabHost = super.getTabHost();
		mTabWidget = super.getTabWidget();


		if(!MyNote.isComponentEnabled()){
			centerMiddleBarButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCenterMiddleBarButtonClick(Context c, String title){
		// Opens an email composer with no recipient, the subject "Event notes" and a body built by
		// MyNote.prepareNotes.
		String myBody = MyNote.prepareNotes(c, null, null);
		super.reportAnalytics("AllMyNotesComposeEmailView");
		ActivityUtility.showEmailComposer(c, "", "Event notes", myBody);
	}
}
