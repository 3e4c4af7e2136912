/*
 * Shows one database entry's details and a single action button whose label and effect depend on
 * whether the event's database is on the device and whether login is needed. onCreate loads the
 * entry by the "ID" extra, binds the views, then registers one receiver for download progress and
 * completion broadcasts. A download click starts ContentDownloadService and swaps the button for a
 * progress bar. Progress broadcasts for this entry's shortName move the bar, and the completion
 * broadcast restores the button and refreshes. Launch and login clicks both return RESULT_OK with
 * the original intent and close.
 */
package com.dralatix.conference.databaseInfo.details;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.snap.ContentDownloadService;
import com.dralatix.utility.TextUtility;

public class DatabaseInfoDetailsActivity extends QMActivity {
    private enum EVENT_STATUS {
        shouldDownload, shouldLogin, shouldLaunch
    }
    
    protected TextView mNoteDetailsView;
    protected ViewGroup mNoteHeaderView;
    protected TextView mDescriptionView;
    protected ViewGroup mDescriptionHeaderView;
	protected DatabaseInfo mDatabaseInfo;
	
	protected ImageView mImageView;
    protected Button mLoginButton;
    protected ProgressBar mDownloadProgressBar;
    
    protected static final String DOWNLOAD_COMPLETE_INTENT = "com.dralatix.snap.contentDownloadCompleted";
    protected static final String DOWNLOAD_PROGRESS_INTENT = "com.dralatix.snap.contentDownloadProgress";
    protected IntentFilter mDownloadFilter;
    protected IntentFilter mDownloadProgressFilter;
    protected BroadcastReceiver mDownloadReceiver;
    
    /**
     * Chosen in bindContents and read by handleOnClick; it is shouldDownload until the first bind.
     */
    private EVENT_STATUS mStatus = EVENT_STATUS.shouldDownload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.database_info_details);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; getLong returns 0 when the "ID" key is absent.
		long databaseInfo_id = extras.getLong("ID");
		mDatabaseInfo = new DatabaseInfo(databaseInfo_id);
		// Views must be found before bindContents, which writes to them.
		setupActivity();
		bindContents();
		
		mDownloadFilter = new IntentFilter(DOWNLOAD_COMPLETE_INTENT);
        mDownloadProgressFilter = new IntentFilter(DOWNLOAD_PROGRESS_INTENT);
        mDownloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Completion is handled for any database: the bar is hidden, the button shown
                // again, and the screen refreshed.
                if (action.equals(DOWNLOAD_COMPLETE_INTENT)) {
                    hideProgressBar(true);
                    refresh();
                } else if (action.equals(DOWNLOAD_PROGRESS_INTENT)) {
                    Bundle extras = intent.getExtras();
                    // The bar is shown for any progress broadcast carrying this key, but only
                    // moves when the broadcast names this entry's shortName. For example, a value
                    // of 40 fills 40 of the bar's 100 steps.
                    if (extras.containsKey("NestedAppDownloadProgress")) {
                        hideProgressBar(false);
                        int progress = extras.getInt("NestedAppDownloadProgress");
                        String databaseInfoShowName = extras.getString("databaseInfoShowName");
                        if (databaseInfoShowName.equals(mDatabaseInfo.getString("shortName"))) {
                            updateProgress(progress);
                        }
                    }
                }
            }
            
        };
        
        // The same receiver is registered under both filters; the single unregisterReceiver call
        // in onDestroy removes both registrations.
        registerReceiver(mDownloadReceiver, mDownloadFilter);
        registerReceiver(mDownloadReceiver, mDownloadProgressFilter);
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		mImageView = (ImageView) findViewById(R.id.databaseInfoDetailsIcon);
        mDescriptionView = (TextView) findViewById(R.id.databaseInfoDetailsDescription);
        mDescriptionHeaderView = (ViewGroup) findViewById(R.id.databaseInfoDetailsHeader);
        mNoteHeaderView = (ViewGroup) findViewById(R.id.databaseInfoDetailsNotesHeading);
        mNoteDetailsView = (TextView) findViewById(R.id.databaseInfoDetailsNotesDetails);
        mLoginButton = (Button) findViewById(R.id.databaseInfoDetailsLogin);
        mDownloadProgressBar = (ProgressBar) findViewById(R.id.databaseInfoDownloadProgressBar);
        // Progress values are read as percentages out of 100; the bar stays hidden until a
        // download starts.
        mDownloadProgressBar.setMax(100);
        mDownloadProgressBar.setVisibility(View.GONE);
        mLoginButton.setVisibility(View.VISIBLE);
        TextUtility.setSectionHeaderView(mNoteHeaderView, "Notes",0, 0);
        TextUtility.setSectionHeaderView(mDescriptionHeaderView, "Description",0, 0);
	}

	@Override
	protected void bindContents() {
        mLoginButton.setVisibility(View.VISIBLE);
	    setTitle(mDatabaseInfo.getString("fullName"));
        TextUtility.setText(mDescriptionView, Html.fromHtml(mDatabaseInfo.getString("description")));
        TextUtility.setText(mNoteDetailsView, "");
        mImageView.setVisibility(View.GONE);
		// finish() only schedules closing, so the listener and styling below still run for a
		// missing entry.
		if(!mDatabaseInfo.exists()){
		    //Notify the user and close when the DB is not available.
		    TextUtility.showToast(this, "Current database is not available.");
		    this.finish();
		}else{
    		// There are three outcomes. If the database is present, login is required and no user
    		// is logged in, the button reads Login. If it is present otherwise, the button reads
    		// Launch Event. If it is absent, the button reads Download.
    		if (Database.isDatabaseAvailable("ConferenceDB.db", mDatabaseInfo.getString("shortName"))) {
    		    if (NestedEvent.requiresEventLogin() && !User.getUserLoggedIn(mDatabaseInfo.getString("shortName"))) {
    		        mLoginButton.setText("Login");
    		        mStatus = EVENT_STATUS.shouldLogin;
    		    } else {
    		        mLoginButton.setText("Launch Event");
    		        mStatus = EVENT_STATUS.shouldLaunch;
    		    }
    		    
    		} else {
    		    mLoginButton.setText("Download");
    		    mStatus = EVENT_STATUS.shouldDownload;
    		}
		}
		mLoginButton.setOnClickListener(getLoginButtonGoToMainPageClickListener());
		
		styleViews();
	}
	
	private void updateProgress(int progress) {
	    mDownloadProgressBar.setProgress(progress);
	}
	
	private View.OnClickListener getLoginButtonGoToMainPageClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View buttonView) {
			    handleOnClick();
			}
		};
	}
	
	private void handleOnClick() {
	    // Launch and login take the same path: both hand RESULT_OK and the launching intent back
	    // to the caller and close.
	    switch(mStatus) {
	    case shouldDownload: {
             Intent intent = new Intent(DatabaseInfoDetailsActivity.this, ContentDownloadService.class);
	        intent.putExtra("databaseInfoShowName", mDatabaseInfo.getString("shortName"));
	        startService(intent);
	        // Passing false shows the progress bar and hides the button until a completion
	        // broadcast arrives.
	        hideProgressBar(false);
	        break;
	    }
	        
	    case shouldLaunch: {
	        setResult(Activity.RESULT_OK, getIntent());
	        finish();
	        break;
	    }
	        
	    case shouldLogin: {
	        setResult(Activity.RESULT_OK, getIntent());
            finish();
	        break;
	    }
	    }
	}
	
	/**
	 * A true value for complete hides the bar and shows the button; false does the reverse. The
	 * change is posted to the UI thread, so callers on any thread can use it.
	 */
	private void hideProgressBar(final boolean complete) {
	    runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (complete) {
                    mDownloadProgressBar.setVisibility(View.GONE);
                    mLoginButton.setVisibility(View.VISIBLE);
                } else {
                    mLoginButton.setVisibility(View.GONE);
                    mDownloadProgressBar.setVisibility(View.VISIBLE);
                }
            }
	        
	    });
	}
	
	private void goToEventMainPage(Bundle bundle) {
	    launchDetailsActivity(bundle, "ApplicationStart");
	}


	@Override
	protected void styleViews() {		
        TextUtility.setTextColor(mDescriptionView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(mNoteDetailsView, QMDefaultStyleSheet.getSecondaryColor());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only a RESULT_OK for request code 10914 opens the "ApplicationStart" screen, with an
	    // empty bundle; other results are ignored and super is not called.
	    if (requestCode == 10914 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = new Bundle();
            goToEventMainPage(bundle);
	    }
	}
	
	@Override
	public void onDestroy() {
	    // Unregistering here pairs with the registrations in onCreate; a receiver left registered
	    // after destroy leaks the activity.
	    mDatabaseInfo.invalidate();
	    unregisterReceiver(mDownloadReceiver);
	    super.onDestroy();
	}
}
