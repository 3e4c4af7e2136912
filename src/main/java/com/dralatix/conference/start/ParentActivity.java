/*
 * Builds the main launcher screen from the global component list, with one inflated icon view per
 * shown component, and places those views in a ViewPager with a circle page indicator. Clicks on
 * an icon go to a listener that the subclass supplies. While creating the screen it works out how
 * many vertical pixels are left for the icons after the header logo, indicator and banner ad, and
 * stores that figure and a tablet flag in shared preferences. A static message updater is shared
 * by all instances. It is created when absent, stopped and cleared on destroy, and it pushes
 * unread counts to the badge on the UI thread. Each start registers for push and, when the
 * database swap succeeds, starts the web cache service, handles any pending update request and
 * resumes banner rotation, which stop pauses.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.push.MyGCM;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.database.NewDatabaseUpdateService;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.utility.BackgroundMessageUpdater;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.WebServiceCacheService;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class ParentActivity extends QMFragmentActivity implements RotatingBannerAds.BannerAdCallback, BackgroundMessageUpdater.BackgroundMessageUpdaterCallBack{
	
	private static final String TAG = ParentActivity.class.getSimpleName();
	
	/**
	 * Being static, the updater is shared across instances and subclasses, so the first instance
	 * to be destroyed stops it for all of them until another onCreate or onResume makes a new one.
	 */
	protected static BackgroundMessageUpdater mMessageUpdater;
	protected static boolean firstStart = true;
	
	protected RotatingBannerAds mBanners;
	protected ViewPager mMainIconPager;
	protected ArrayList<ViewGroup> mainIconViews;
	protected CirclePageIndicator mIndicator;
	protected MainIconPagerAdapter mAdapter;
	protected TextView msgBadgeNumberTV;
	/**
	 * When true, components of the two listing types are built and wired but are not added to the
	 * pager views.
	 */
	protected boolean disappear = false;
    protected ImageView mMainHeaderView;
    protected RelativeLayout mMainContentView;
    protected ImageView mBannerAdImageView;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		ActivityUtility.getWindowHeight(this);
		ActivityUtility.getWindowWidth(this);
		
		mMainIconPager = (ViewPager) findViewById(R.id.horizontalPager);
		mIndicator = (CirclePageIndicator)findViewById(R.id.pagerIndicator);
		mMainHeaderView = (ImageView) findViewById(R.id.mainHeaderView);
        
		// For example, a 1280 pixel window with a 200 pixel logo starts at 1080. A 30 pixel
		// indicator and a 100 pixel banner plus its 20 pixel allowance then leave 1080 - 30 - 120
		// = 930.
		int pixesAvailable = ActivityUtility.getWindowHeight(this) - getMainLogoHeight();
		
		// isDeviceATablet looks up the test WebView in the inflated layout and removes it, so this
		// needs setContentView to have run and can run only once per layout.
		QMSharedPreferenceUtility.putBooleanSharedPreferences(this, 
				"deviceIsTablet", isDeviceATablet());
		
		// The indicator's height is subtracted only when the components need more than one page;
		// otherwise it is hidden and its height is left in the budget.
		if(Globals.components.size() > ActivityUtility.getTotalNumberOfIconsPerPage()){
    		pixesAvailable -= mIndicator.getLayoutParams().height;
    	}else {
    		mIndicator.setVisibility(View.INVISIBLE);
    	}

		// The database update service is started on every creation of this screen.
		Intent startDatabaseServiceForApp = new Intent(ParentActivity.this, NewDatabaseUpdateService.class);
		startService(startDatabaseServiceForApp);
		
		mBannerAdImageView = (ImageView)findViewById(R.id.mainBannerAd);
		enableBannerAd(Globals.SETTINGS.BANNER_AD_ENABLED);
		if(mBannerAdImageView != null){
			// The banner costs its layout height plus a further 20 pixels of space.
			pixesAvailable -= mBannerAdImageView.getLayoutParams().height + 20;	
		}
		
		startMessageUpdaterIfNone();
		
		QMSharedPreferenceUtility.putIntSharedPreferences(this, "pixelsAvaialble", pixesAvailable);
		
		// The pager is built last because it needs the pager and indicator views found above.
		layoutButtons();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		startMessageUpdaterIfNone();
		
		if(msgBadgeNumberTV != null){
			// mMessageUpdater is set in onCreate, or again above if another instance released it.
			// The badge view exists only when a component class name contains "Message".
			int updateNumber = mMessageUpdater.getNumberOfUnreadMessages();
			msgBadgeNumberTV.setText(String.valueOf(updateNumber));
		}

	}
	private void startMessageUpdaterIfNone() {
		// Creating the updater only when none exists keeps a single polling updater running no
		// matter how many screens are created.
		if(mMessageUpdater == null){
			mMessageUpdater = new BackgroundMessageUpdater(getApplicationContext(), this);
			mMessageUpdater.startMessageUpdate();
			mMessageUpdater.setCallback(this);
		}
	}
	/**
	 * The position passed in is the component's index in Globals.components, not its page slot,
	 * since some components are skipped when views are built.
	 */
	protected abstract View.OnClickListener getMainIconOnClickListener(final int position);
	@Override
	protected void styleViews() { 
	}

	@Override
	protected void bindContents() {
	}
	@Override
	public void updateMessageBadge(final int numberOfUnreadMsg){
		final int num = numberOfUnreadMsg;
		// Views may only be touched on the UI thread, so the badge text is posted there whatever
		// thread delivers the count.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(msgBadgeNumberTV != null){
					msgBadgeNumberTV.setText(String.valueOf(num));
				}
				
			}
			
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Push registration is repeated on each start with the current attendee id.
		MyGCM.registerWithQS(this, User.getUserAttendeeId());
		
		// The cache service, the pending update check and banner rotation run only when the swap
		// call returns true.
		if(Database.swapDatabase()){
			Intent serviceIntent = new Intent(this, WebServiceCacheService.class);
			startService(serviceIntent);
			checkForJSONDBUpdateRequest();
			if(mBanners != null){
				mBanners.startRotate();
			}
		}
		// Make the overflow menu show even on devices with a hardware menu key
  	  	try {
	  	    ViewConfiguration config = ViewConfiguration.get(this);
	  	    // The private field is reached by reflection. If it cannot be found or set, the
	  	    // exception is swallowed and the device's default menu behaviour stays.
	  	    Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	  	    if(menuKeyField != null) {
	  	      menuKeyField.setAccessible(true);
	  	      menuKeyField.setBoolean(config, false);
	  	    }
  	    }catch (Exception ex) {
  	    	
  	    }
		
    }
	@Override
	protected void onStop() {
		super.onStop();
		// Rotation is paused while the screen is not visible and resumed in onStart, but only
		// after a successful swap.
		if(mBanners != null){
			mBanners.stopRotate();
		}	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the shared static updater and forgets it, so that a later onCreate makes a new
		// one for its own instance.
		if(mMessageUpdater != null){
			mMessageUpdater.stopMessageUpdate();
			mMessageUpdater = null;
		}
		
	}
	
	
	/**
	 * The logo height is the intrinsic height of the header's image drawable, or of its background
	 * when no image drawable is set.
	 */
	private int getMainLogoHeight(){
		if(mMainHeaderView.getDrawable()!=null){
			return mMainHeaderView.getDrawable().getIntrinsicHeight(); 
		}else {
			return mMainHeaderView.getBackground().getIntrinsicHeight();
		}
	}
	
	/**
	 * When disabled, mBanners stays null, which is why onStart and onStop check it before
	 * rotating.
	 */
	private void enableBannerAd(boolean flag){
		if(flag){
			mBanners = new RotatingBannerAds(this, mBannerAdImageView, "", this);
			mBannerAdImageView.setVisibility(View.VISIBLE);
		}else{
			mBannerAdImageView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBannerAdClick(String bannerId, String title, String url) {
		
	}
	/**
	 * Returns true only on a call that finds the flag set. It clears the flag at once, so every
	 * later call returns false until the flag is set again elsewhere.
	 */
	protected boolean isFirstApplicationStart(){
		boolean firstApplicationStart = false;
		boolean firstTime = 
			QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "firstOnActivityResult");
		if(firstTime){
			QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "firstOnActivityResult", false);
			firstApplicationStart = true;
		}
		return firstApplicationStart;
	}
	private void layoutButtons() {
		ArrayList<ViewGroup> views = getMainScreenMainIconButtons();
		// The adapter receives the cached icon list, and the indicator is bound after the adapter
		// so it can count the pages.
		mAdapter = new MainIconPagerAdapter(getSupportFragmentManager(), views);
		mMainIconPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mMainIconPager);
		//Set paging indicator appearance from style
		mIndicator.setFillColor(QMDefaultStyleSheet.getPrimaryColor());
		mIndicator.setPageColor(QMDefaultStyleSheet.getQuaternaryColor());
		mIndicator.setStrokeColor(QMDefaultStyleSheet.getQuaternaryColor());
	}
	
	/**
	 * The list is built once and cached in mainIconViews, so later calls return the same views
	 * even if Globals.components changes.
	 */
	protected ArrayList<ViewGroup> getMainScreenMainIconButtons(){
		if(mainIconViews!=null){
			return mainIconViews;
		}		
		ArrayList<QMComponent> comps = Globals.components;
		int compsSize = comps.size();
		
		LayoutInflater inflater = getLayoutInflater();
		
		mainIconViews = new ArrayList<ViewGroup>();
		for (int i = 0; i < compsSize; i++) {
			QMComponent comp = comps.get(i);
			
			// Titles of matching components are saved under fixed preference keys for other
			// screens to read. A later match overwrites an earlier one.
			if(comp.className.contains("Events")){
				QMSharedPreferenceUtility.putStringSharedPreferences(getApplicationContext(), 
						"eventComponentTitle", comp.title);
			}
			if(comp.className.contains("Documents")){
				QMSharedPreferenceUtility.putStringSharedPreferences(getApplicationContext(), 
						"documentComponentTitle", comp.title);
			}
			if(comp.className.contains("exhibitors")){
				QMSharedPreferenceUtility.putStringSharedPreferences(getApplicationContext(), 
						"exhibitorComponentTitle", comp.title);
			}
			// The first message component uses the badge layout and assigns msgBadgeNumberTV. That
			// field is what onResume and updateMessageBadge update.
			if(comp.className.contains("Message") && msgBadgeNumberTV == null){
				
				ViewGroup msgVg = 
					(ViewGroup) inflater.inflate(R.layout.badge_button, null);
				
				Button msgIv = (Button) msgVg.findViewById(R.id.mainMsgButton);
				
				TextView msgTv = 
					(TextView) msgVg.findViewById(R.id.mainMsgIconName);
				ImageView msgBadgeIcon = (ImageView) msgVg.findViewById(R.id.mainMsgBadgeIcon);
				msgBadgeNumberTV = (TextView) msgVg.findViewById(R.id.mainMsgBadgeNumber);
				
				// With no icon name, the error is logged with a stack trace and killAppInDebug is
				// called. No view is added for this component, though the badge field stays
				// assigned.
				if (comp.icon == null) {
					try {
						throw new NullPointerException("The component ICON IS NULL for the className='"+comp.className+"'");
					} catch (Exception e) {
						Log.e("MainEventActivity -> ParentActivity", "Failed Loading 'application.xml'", e);
						Globals.killAppInDebug();
					}
				} else {
					// getIdentifier returns 0 when no drawable of that name exists in this
					// package.
					int imageRsId =
						getResources().getIdentifier(comp.icon, "drawable", getPackageName());
					if (imageRsId != 0) {
						msgIv.setBackgroundResource(imageRsId);
					} else {
						imageRsId =
							getResources().getIdentifier(comp.icon, "drawable", getPackageName());
						msgIv.setBackgroundResource(imageRsId);
					}
					msgTv.setText(comp.title);
					//Set text color from style
					msgTv.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
					// Limited-access users see the icon with a non-selecting background and no
					// badge, and it gets no click listeners.
					if(User.getUserLimitedAccess()){
						msgVg.setBackgroundResource(R.drawable.list_row_no_selector);
						msgBadgeIcon.setVisibility(View.GONE);
						msgBadgeNumberTV.setVisibility(View.GONE);
					}else{
						// The same listener goes on the container, label and button, so a tap
						// anywhere on the icon does the same thing.
						final View.OnClickListener onClickListener = getMainIconOnClickListener(i);
						msgVg.setOnClickListener(onClickListener);
						msgTv.setOnClickListener(onClickListener);
						msgIv.setOnClickListener(onClickListener);
						msgBadgeIcon.setVisibility(View.VISIBLE);
						msgBadgeNumberTV.setVisibility(View.VISIBLE);
					}
					
					mainIconViews.add(msgVg);
				}
			}else {
				ViewGroup vg = 
					(ViewGroup) inflater.inflate(R.layout.main_icon, null);
				
				Button iv = (Button) vg.findViewById(R.id.main_icon_image);
				
				TextView tv = 
					(TextView) vg.findViewById(R.id.main_icon_name);
				
				if (comp.icon == null) {
					try {
						throw new NullPointerException("The component ICON IS NULL for the className='"+comp.className+"'");
					} catch (Exception e) {
						Log.e("MainEventActivity -> ParentActivity", "Failed Loading 'application.xml'", e);
						Globals.killAppInDebug();
					}
				} else {
					int imageRsId =
						getResources().getIdentifier(comp.icon, "drawable", getPackageName());
					if (imageRsId != 0) {
						iv.setBackgroundResource(imageRsId);
					} else {
						imageRsId =
							getResources().getIdentifier(comp.icon, "drawable", getPackageName());
						iv.setBackgroundResource(imageRsId);
					}
					tv.setText(comp.title);
					//Set text color from style
					tv.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
					// Any component not of the two listing types always gets listeners and is
					// always added to the pager.
					if(!comp.type.equalsIgnoreCase("QuickMeetingListing") && !comp.type.equalsIgnoreCase("AttendeesListing")){
						final View.OnClickListener onClickListener = getMainIconOnClickListener(i);
						vg.setOnClickListener(onClickListener);
						tv.setOnClickListener(onClickListener);
						iv.setOnClickListener(onClickListener);

						mainIconViews.add(vg);
					}else{
						// Listing components follow the same limited-access rule as messages: they
						// are shown, but they are not clickable for limited users.
						if(User.getUserLimitedAccess()){
							vg.setBackgroundResource(R.drawable.list_row_no_selector);
						}else{
							final View.OnClickListener onClickListener = getMainIconOnClickListener(i);
							vg.setOnClickListener(onClickListener);
							tv.setOnClickListener(onClickListener);
							iv.setOnClickListener(onClickListener);
						}
						
						
						if(!disappear){
							mainIconViews.add(vg);
						}
					}
					
				}
			}
		}	  
		return mainIconViews;
	};
	
	
	/**
	 * The device counts as a tablet when the WebView's user agent lacks the word mobile, compared
	 * in lower case. The test WebView is shown only long enough to read its settings and is then
	 * removed from the layout.
	 */
	private boolean isDeviceATablet(){
		ViewGroup mainLayout = (ViewGroup) findViewById(R.id.layout);
		WebView qWV = (WebView)mainLayout.findViewById(R.id.tabletTestWebview);
		qWV.setVisibility(View.VISIBLE);
		WebSettings qSettings = qWV.getSettings();
		String userString = qSettings.getUserAgentString();
		qWV.setVisibility(View.GONE);
		mainLayout.removeView(qWV);
		return !userString.toLowerCase().contains("mobile");
	}	
	
	protected void checkForJSONDBUpdateRequest(){
		// A missing flag reads as false, so nothing happens unless some other code requested an
		// update.
		boolean shouldUpdate = QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "shouldDBJSONUpdateRequest", false);
		if(shouldUpdate){
			// The flag is cleared before the update is attempted, so a request is handled at most
			// once, even if the device turns out to be offline.
			QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "shouldDBJSONUpdateRequest", false);
			forceDBUpdate();
		}
	}
	protected void forceDBUpdate(){
		// When offline, the user only sees a toast, and the cleared request is not retried later.
		if(!Globals.isOnline(this)){
			ActivityUtility.showShortToastMessage(this, "No internet connection.Please check your network setup and try again");
		}else{
			// The forced update is delegated to the updater instance that getInstance returns.
			BackgroundDatabaseUpdateReminder mDBJSONUpdater = BackgroundDatabaseUpdateReminder.getInstance(null);
			mDBJSONUpdater.forceUpdate();
		}
	}
	
}
