/*
 * Shows two list fragments in a swipeable pager with a fixed tab strip, and acts as the observable
 * subject that those fragments register with. Setup reads a listing type from the component
 * arguments, creates both fragments with that type, and wires up the pager and the tabs. On every
 * start, a refresh runs that depends on the listing type and on the user's download flag: it
 * fetches quick meetings, downloads the schedule through a JSON-RPC web service, chains the two,
 * or just notifies observers. A successful schedule download, or a returned meeting fetch that is
 * not chained, also notifies observers so the registered fragments rebind. The center bar button
 * forces a refresh through a shared flag.
 */
package com.dralatix.conference.event.myschedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.quickmeeting.QuickMeetingFactory;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.generic.pattern.observer.ObserverableSubjectImpl;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MySchedulesModule;
import com.viewpagerindicator.swipey.FixedTabsView;
import com.viewpagerindicator.swipey.TabsAdapter;
import com.viewpagerindicator.swipey.ViewPagerTabButton;

import java.util.ArrayList;

public class MyScheduleAndMeetingPagerActivity extends QMFragmentActivity implements ObservableSubject{
	

	/**
	 * Set by the center bar button so the next performMyScheduleUpdate skips the no-download
	 * shortcut; it is cleared again once that update enters the download branch.
	 */
	private boolean done = false;
	 
	   protected ObserverableSubjectImpl mObservable;
	    protected ViewPager mViewPager;
	    protected MyAdapter mPagerAdapter;
	    private FixedTabsView mFixedTabs;
		private TabsAdapter mFixedTabsAdapter;
		/**
		 * Pager pages by position; MyAdapter.getItem returns these directly, so the list needs at
		 * least as many entries as qComponent.tabs has.
		 */
		private ArrayList<QMFragment> mListOfFragment = new ArrayList<QMFragment>();
		/**
		 * Listing type name compared against MySchedule.TYPE_LISTING names; it starts as NONE and
		 * is handed to both fragments in bindContents.
		 */
		private String mTypeMySchedule = MySchedule.TYPE_LISTING.NONE.name();
		 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);	

			setContentView(R.layout.tabs_fixed_pager);

			// Order matters: setupActivity finds the pager, creates the observable and reads the
			// listing type before bindContents uses all three.
			setupActivity();
			styleViews();
			bindContents();
		}
		 
		 @Override
		 protected void onStart() {
			 super.onStart();
			 // Runs on every start, so returning to the activity fetches again or re-notifies the
			 // fragments.
			 performMyScheduleUpdate();
				
		 }
		 
		@Override
			protected void setupActivity() {
				super.setupActivity();
				  mViewPager = (ViewPager)findViewById(R.id.pager);
				  mFixedTabs = (FixedTabsView)findViewById(R.id.fixed_tabs);
				  // Created before bindContents builds the fragments, which register their
				  // handlers with it in their own onCreate.
				  mObservable = new ObserverableSubjectImpl();
				    String typeMyScheduleString = this.qComponent.arguments.get("TypeListing");
				    // Unknown or missing listing types keep the default
				    try{
				    	MySchedule.TYPE_LISTING listingType = MySchedule.TYPE_LISTING.valueOf(typeMyScheduleString);
				    	mTypeMySchedule = listingType.name();
				    }catch(Exception ex){};
				  
			}
		@Override
		protected void styleViews() {
			
		}

		@Override
		protected void bindContents() {
		
			 Bundle bundleMyScheduleAndMeeting = new Bundle();
			 // The name tag becomes each fragment's observer key, and the two different tags keep
			 // their registrations apart.
			 bundleMyScheduleAndMeeting.putString(QMBundleKeys.FRAGMENT_NAME_TAG, "MyScheduleAndMeetings");
			 // First page gets the schedule-and-meetings mode (true, false); the second page gets
			 // the invites-and-responses mode (false, true).
			 MyScheduleAndMeetingsFragment  myScheduleAndMeetingFragment = MyScheduleAndMeetingsFragment.newInstance(this, bundleMyScheduleAndMeeting, true,false,mTypeMySchedule);
			 Bundle bundleMeetingAnnouncements = new Bundle();
			 bundleMeetingAnnouncements.putString(QMBundleKeys.FRAGMENT_NAME_TAG, "MeetingAnnouncements");
			 MyScheduleAndMeetingsFragment  meetingInviteFragment = MyScheduleAndMeetingsFragment.newInstance(this, bundleMeetingAnnouncements, false, true,mTypeMySchedule);

			
				
				
				mListOfFragment.add(myScheduleAndMeetingFragment);
				mListOfFragment.add(meetingInviteFragment);
				// Page count comes from qComponent.tabs, not from mListOfFragment; with a single
				// tab only the first fragment is reachable and the tab strip is hidden below.
				mPagerAdapter = new MyAdapter(getSupportFragmentManager(),qComponent);
				mViewPager.setAdapter(mPagerAdapter);
				mFixedTabsAdapter = new FixedTabsAdapter(this);
				mFixedTabs.setAdapter(mFixedTabsAdapter);
				mFixedTabs.setViewPager(mViewPager);
				if(mPagerAdapter.getCount() == 1){
					mFixedTabs.setVisibility(View.GONE);
				}

		}

		 
		@Override
		public void onRightMiddleBarButtonClick(Context c, String pkey) {
			launchDetailsActivity(null, "QuickMeetingNew");
	
		}
		@Override
		public void onCenterMiddleBarButtonClick(Context c, String pkey) {
			// Forces performMyScheduleUpdate past the no-download shortcut, so a tap downloads
			// again even when the user's download flag is off.
			done = true;
			performUpdate();
		}

		
		private void performUpdate(){
			performMyScheduleUpdate();
		}

		@Override
		public void refresh() {

		}
		/**
		 * ENABLE_QUICK_MEETING fetches meetings first, without an online check. Otherwise, if no
		 * download is needed and none was forced, observers are notified so the fragments rebind
		 * from local data. Otherwise done is cleared and, only when online, the type chooses the
		 * fetch: SYNC_MY_SCHEDULE downloads the schedule, and SCHEDULE_AND_MEETING fetches
		 * meetings and then the schedule. Other types start no fetch. Example: SYNC_MY_SCHEDULE
		 * with the flag off only notifies; after a button tap, with the device online, it calls
		 * the web service.
		 */
		public void performMyScheduleUpdate(){
			if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.ENABLE_QUICK_MEETING.name())){
				QuickMeetingFactory.defaultFactory(this,
						getQuickMeetingFactoryCallback(false),
						User.getUserAttendeeId()).retrieveMeetings();
				setLoadingProgressBarVisible(true);
			}else if(!User.getUserShouldDownloadMySchedule() && !done){
				notifyObservers();
			}
			else{
				done = false;
				 if (ActivityUtility.isOnlineForAction(this)){
					 if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.SYNC_MY_SCHEDULE.name())){
							setLoadingProgressBarVisible(true);
							getMyScheduleFromWebservice();
						}else if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.ENABLE_QUICK_MEETING.name())){
							QuickMeetingFactory.defaultFactory(this,
									getQuickMeetingFactoryCallback(false),
									User.getUserAttendeeId()).retrieveMeetings();
							setLoadingProgressBarVisible(true);
						}else if(mTypeMySchedule.equals(MySchedule.TYPE_LISTING.SCHEDULE_AND_MEETING.name())){
							setLoadingProgressBarVisible(true);
							QuickMeetingFactory.defaultFactory(this,
									getQuickMeetingFactoryCallback(true),
									User.getUserAttendeeId()).retrieveMeetings();
						}
				 }
			}


		

		}
		/**
		 * The result arrives in getMyScheduleWebserviceCallback rather than as a return value.
		 */
		protected void getMyScheduleFromWebservice() {
			setLoadingProgressBarVisible(true);
			JSONRPCWebService ws = new JSONRPCWebService(
					getMyScheduleWebserviceCallback());
				MySchedulesModule.getMySchedules(ws);

		}

		/**
		 * On success, hides the progress bar and, when the settings option is readOnce, clears the
		 * user's download flag so later starts take the notify-only path. A failure only hides the
		 * progress bar, so observers are not notified.
		 */
		private WebServiceCallback getMyScheduleWebserviceCallback() {
			return new WebServiceCallback() {

				@Override
				public void webServiceCallback(
						ArrayList<? extends ActiveRecord> lists, Bundle passThroughData) {
					setLoadingProgressBarVisible(false);
					if (MySchedule.MYSCHEDULE_TYPE.readOnce
							.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION))
						User.setUserShouldDownloadMySchedule(false);
					notifyObservers();
				}

				@Override
				public void webServiceFail(String message, Bundle passThroughData) {
					setLoadingProgressBarVisible(false);
				}
			};
		}
		/**
		 * When shouldPerformMyScheduleUpdateAfter is true, the schedule download follows the
		 * meeting fetch whether that fetch succeeded or failed. When it is false, loading ends and
		 * observers are notified. The returned meetings list is not read here.
		 */
		protected QuickMeetingFactory.QuickMeetingFactoryCallback getQuickMeetingFactoryCallback(
				final boolean shouldPerformMyScheduleUpdateAfter) {
			return new QuickMeetingFactory.QuickMeetingFactoryCallback() {

				@Override
				public void failedRetrievingMeetings(String message) {
					performMyScheduleUpdateIfNecessary();
				}

				@Override
				public void finishedRetrievingMeetings(ArrayList<Meeting> meetings) {
					performMyScheduleUpdateIfNecessary();
				}

				private void performMyScheduleUpdateIfNecessary() {
					if (shouldPerformMyScheduleUpdateAfter) {
						getMyScheduleFromWebservice();
					} else {
						setLoadingProgressBarVisible(false);
						notifyObservers();
					}
				}
			};
		}
		

		/**
		 * Goes through runOnUiThread so the web service and meeting callbacks can call it. The
		 * progress bar and the center button swap visibility, which hides the refresh button while
		 * a load runs.
		 */
		@Override
		public void setLoadingProgressBarVisible(final boolean flag) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (flag) {
						loadingProgressBar.setVisibility(View.VISIBLE);
						centerMiddleBarButton.setVisibility(View.GONE);
					} else {
						loadingProgressBar.setVisibility(View.GONE);
						centerMiddleBarButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		/**
		 * Observer calls delegate to mObservable, where each fragment registers a Handler under
		 * its name tag.
		 */
		@Override
		public void registerObserver(Object key, Handler handler) {
			mObservable.registerObserver(key, handler);
			
		}


		@Override
		public void unRegisterObserver(Object key) {
			 mObservable.unRegisterObserver(key);
			
		}

		@Override
		public void notifyObservers() {
			mObservable.notifyObservers();
		}
		   /**
		    * Its own qComponent field shadows the activity's; page count comes from its tabs, and
		    * pages come from mListOfFragment.
		    */
		   private class MyAdapter extends FragmentPagerAdapter{
			   
			   
			   private QMComponent qComponent; 
			   public MyAdapter(FragmentManager fm, QMComponent qComponent) {
			    super(fm);
			    this.qComponent = qComponent;
			   }

			   @Override
			   public int getCount() {
			    return qComponent.tabs.size();
			   }

			   @Override
			   public Fragment getItem(int position) {
			    return mListOfFragment.get(position);
			   }

			  }
		   
		   


		   /**
		    * Inflates one tab button for each position and sets its text to the matching QMTab
		    * title from the activity's qComponent.
		    */
		   private class FixedTabsAdapter implements TabsAdapter  {

				private Activity mContext;

				public FixedTabsAdapter(Activity ctx) {
					mContext = ctx;
				}

				@Override
				public View getView(int position) {
					QMTab qTab = qComponent.tabs.get(position);

					ViewPagerTabButton tab = (ViewPagerTabButton) mContext.getLayoutInflater().inflate(R.layout.tab_fixed, null);
					tab.setText(qTab.title);
					return tab;
				}

			
	
			}
		   
		
}
