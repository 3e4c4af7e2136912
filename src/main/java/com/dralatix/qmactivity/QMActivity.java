/*
 * Base activity for configured components. onCreate hands the launch extras, or on recreation the
 * saved state, to QMCommon and keeps the component, its index and the cursor store that QMCommon
 * returns. It listens for the database-update broadcast and, when one arrives, refreshes on the
 * next onStart by calling the subclass's bindContents. Subclasses set their layout, call
 * setupActivity to build the home button, title, background and header bar, and implement
 * bindContents and styleViews. onDestroy passes the screen receiver and cursor store back to
 * QMCommon and unregisters the update receiver.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.utility.ActivityUtility;

import java.util.Hashtable;

public abstract class QMActivity extends Activity implements QMInterface{

    private static final String TAG = QMActivity.class.getSimpleName();

    protected QMComponent qComponent = null;
    /**
     * Stays -1 until onCreate copies it from QMCommon; getComponentIndex returns it as is.
     */
    private int qComponentIndex = -1;
    private Hashtable<String, Cursor> qCursorsRepo;
    
    protected Button rightMiddleBarButton;
    protected Button centerMiddleBarButton;
    protected Button leftMiddleBarButton;
    protected ProgressBar loadingProgressBar;
    protected Button homeBarButton;
    
    private BroadcastReceiver mScreenReceiver;
    /**
     * Set by mDbReceiver and read and cleared in onStart, so an update that arrives while the
     * activity is in the background is applied once when it returns.
     */
    private boolean mShouldRefresh = false;
    BroadcastReceiver mDbReceiver;
    private IntentFilter mUpdateFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenReceiver = new ScreenReceiver();
        // Saved state is preferred when present. onSaveInstanceState copies the intent extras into
        // it, so a recreated activity is initialised from the same values.
        QMCommon.initActivity(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState, this, mScreenReceiver);
        qComponentIndex = QMCommon.getComponentIndex();
        qComponent = QMCommon.getComponent();
        qCursorsRepo = QMCommon.getCursorsRepo();
        
        mUpdateFilter = new IntentFilter(
				"com.dralatix.quickstart.database.newDatabaseUpdateService.updateCompleted");
		mDbReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (intent
						.getAction()
						.equals("com.dralatix.quickstart.database.newDatabaseUpdateService.updateCompleted")) {
					mShouldRefresh = true;
				}

			}

		};
        // Registered for every instance and unregistered in onDestroy, so each onCreate has to be
        // matched by onDestroy.
        registerReceiver(mDbReceiver, mUpdateFilter);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        QMCommon.onStart(this);
        
        reportEventAnalytics();
        
        if(mShouldRefresh) {
            // The flag is cleared after refresh, so one or more updates lead to a single refresh.
            refresh();
            mShouldRefresh = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The header buttons and progress bar are rebuilt when the activity comes back from being
        // stopped.
        setButtonHeader();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held Back key (repeat count above zero) also reaches super through the last branch, so
        // Search is the only key this method handles itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityUtility.showDebugMessage(this, "Search clicked");
            launchSearchView();
            return true;           
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Builds the home button, title, background and header in that order; GenericListActivity and
     * GenericTabActivity call it right after setContentView.
     */
    protected void setupActivity() {
        setHome();
        setTitle();
        setBackground();
        setButtonHeader();
    }
    
    protected void setButtonHeader() {
        QMCommon.setHeaderSectionBackGround(this);
        // These fields stay null until setupActivity or onRestart runs; setProgressBarVisible
        // relies on loadingProgressBar being set here.
        rightMiddleBarButton = QMCommon.setRightMiddleBarButton(this, qComponent);
        centerMiddleBarButton = QMCommon.setCenterMiddleBarButton(this, qComponent);
        leftMiddleBarButton = QMCommon.setLeftMiddleBarButton(this, qComponent);
        loadingProgressBar = QMCommon.setLoadingProgressBar(this, qComponent);
    }
    
    protected void launchSearchView() {
        QMCommon.launchSearchView(this);
    }
    
    public final void reportEventAnalytics() {
        // Skipped when no component is set or a subclass returns false from shouldReportAnalytics.
        // The analytics type is looked up from the component's type in Globals.analytics.
        if(qComponent != null && this.shouldReportAnalytics()) {
            String[] params = this.getAnalyticsParams();
            QMCommon.sendAnalytics(this, Globals.analytics.get(qComponent.type), params);
        }
    }
    
    protected void setToDefaultBackground(Context context,
        int resourceImageId, String title, String description) {
        try {
            QMCommon.setToDefaultBackground(context, resourceImageId, title, description);
        } catch (Exception e) {
            Log.d(TAG, "Failed to set to default background");
            e.printStackTrace();
        }
    }
    
    protected void removeDefaultBackground(Context context) {
        try {
            QMCommon.removeDefaultBackground(context);
        } catch (Exception e) {
            Log.d(TAG, "Failed to set to default background");
            e.printStackTrace();
        }
    }
    
    public boolean shouldReportAnalytics() {
        return true;
    }
    
    public void reportAnalytics(String analyticsType, String... params) {
        // A null or empty type falls back to the component's mapped type, or to the empty string
        // when there is no component.
        if (TextUtils.isEmpty(analyticsType)) {
            if(qComponent != null) {
                analyticsType = Globals.analytics.get(qComponent.type);
            } else {
                analyticsType = "";
            }
        }
        QMCommon.sendAnalytics(this, analyticsType, params);
    }
    
    protected final void startAnalytics() {
        QMCommon.startAnalyticsSession(this, DatabaseInfo.getCurrentContextName("default"));
    }

    public void stopAnalytics() {
        QMCommon.stopAnalyticsSession();
    }
    
    public String[] getAnalyticsParams() {
        return new String[] {""};
    }
    
    protected String[] getAnalyticsDisappearingParams() {
        return new String[] {""};
    }
    
    protected void setProgressBarVisible(final boolean isVisible) {
        // Posted to the UI thread so background work can call it.
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if(isVisible) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                } else {
                    loadingProgressBar.setVisibility(View.GONE);
                }
            }
            
        });
        
    }

    protected final void setTitle(String _title) {
        QMCommon.setActivityTitle(this, qComponent, _title);
    }

    protected final void setTitle() {
        Bundle bundle = getIntent().getExtras();
        // GenericListActivity puts the tapped item's title under activity_title; without that
        // extra the title is set to the empty string.
        if(bundle != null && bundle.containsKey("activity_title")) {
            setTitle(bundle.getString("activity_title"));
        } else {
            setTitle("");
        }
    }

    protected void setHome() {
        homeBarButton = QMCommon.setHome(this, qComponent);
    }
    
    protected void setBackground() {
        try {
            QMCommon.setBackground(this, qComponent);
        } catch (Exception e) {
            Log.d(TAG, "Error: " + e.getMessage()
                    + "Failed to load background from resource.");
        }
    }
    
    protected void setBackground(int backgroundColor) {
        try {
            QMCommon.setBackground(this,backgroundColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void setBackgroundColor(int bgFromColor) {
        try {
            QMCommon.setBackgroundColor(this, bgFromColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static final QMDetailComponent getDetailComponent(String componentType) {
        return QMCommon.getDetailComponent(componentType);
    }
    
    public static final boolean hasDetailsComponent(String componentType){
        QMDetailComponent comp = getDetailComponent(componentType);
        return comp != null;
    }
    
    public void launchDetailsActivity(Bundle bundle, String componentType) {
        QMDetailComponent detailComponent = getDetailComponent(componentType);
        // Without a matching detail component this overload logs, while the flags and for-result
        // overloads below silently do nothing.
        if(detailComponent != null) {
            QMCommon.launchDetailsActivity(this, detailComponent, bundle, componentType);
        } else {
            Log.d("QMActivity", "Unable to find component details in xml");
        }
    }
    
    public void launchDetailsActivity(Bundle bundle, String componentType, int... flags) {
    	QMDetailComponent detailComponent = getDetailComponent(componentType);
    	if (detailComponent != null) {
    		QMCommon.launchDetailsActivity(this, detailComponent, bundle, componentType, flags);
    	}
    }
    
    public void launchDetailsActivityForResult(Context c, Bundle bundle, String componentType, int actionCode) {
        QMDetailComponent detailComponent = getDetailComponent(componentType);
        if(detailComponent != null) {
            // The caller's context is passed on instead of this activity. actionCode is the
            // request code the caller checks later, as GenericListActivity does for its login
            // request.
            QMCommon.launchDetailsActivityForResult(c, detailComponent, bundle, componentType, actionCode);
        }
    }
    
    public int getComponentIndex() {
        return qComponentIndex;
    }

    protected void manageCursor(final Cursor qCursor, String qCursorName) {
        // Cursors are kept by name in the store from QMCommon, which onDestroy hands back to
        // QMCommon.onDestroy.
        QMCommon.manageCursor(qCursorsRepo, qCursor, qCursorName);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // The application status is reset on stop only for activities that report analytics.
        if(this.shouldReportAnalytics()) {
            QMCommon.resetApplicationStatus(this);
        }
    }

    @Override
    protected void onDestroy() {
        QMCommon.onDestroy(this, mScreenReceiver, qCursorsRepo);
        unregisterReceiver(mDbReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(getIntent().getExtras() != null){
            // Copying the launch extras makes them available again when onCreate rebuilds the
            // activity from this bundle.
            outState.putAll(getIntent().getExtras());
        }
    }
    
    @Override
    public void refresh() {
        bindContents();
    }

    /**
     * The bar-button click hooks do nothing here; subclasses override the ones they use.
     */
    @Override
    public void onRightMiddleBarButtonClick(Context c, String type) { }

    @Override
    public void onCenterMiddleBarButtonClick(Context c, String type) { }

    @Override
    public void onLeftMiddleBarButtonClick(Context c, String type) { }

    /**
     * Called through refresh after each database update as well as by subclasses, so it has to
     * cope with repeated calls.
     */
    protected abstract void bindContents();

    protected abstract void styleViews();
}
