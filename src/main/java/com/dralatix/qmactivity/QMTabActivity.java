/*
 * Gives each tabbed screen the setup shared by the QM screens. onCreate passes the intent extras,
 * or the saved state after a restart, to QMCommon with a new ScreenReceiver and keeps the
 * component, its index and the cursor store; onSaveInstanceState copies the extras into the saved
 * state so that the restart path sees the same values. onStart runs QMCommon.onStart and reports
 * analytics, onStop resets the application status when shouldReportAnalytics allows it, and
 * onRestart rebuilds the header buttons. Cursors registered with manageCursor go to
 * QMCommon.onDestroy together with the receiver.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.receiver.ScreenReceiver;

import java.util.Hashtable;

/**
 * Base of the tabbed screens: the component, header bar, analytics and cursor handling of
 * QMActivity on a TabActivity, whose tabs the subclass builds in setTabs.
 */
@SuppressWarnings("deprecation")
public abstract class QMTabActivity extends TabActivity implements QMInterface {

	private static final String TAG = QMTabActivity.class.getSimpleName();

	protected QMComponent qComponent = null;
	/**
	 * -1 until onCreate reads it from QMCommon; getComponentIndex returns it.
	 */
	private int qComponentIndex = -1;
	private Hashtable<String, Cursor> qCursorsRepo;

	protected Button rightMiddleBarButton;
	protected Button centerMiddleBarButton;
	protected Button leftMiddleBarButton;
	protected ProgressBar loadingProgressBar;

	private BroadcastReceiver mScreenReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initActivity so that the same instance is later passed to
		// QMCommon.onDestroy.
		mScreenReceiver = new ScreenReceiver();
		QMCommon.initActivity(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState, this, mScreenReceiver);
		qComponentIndex = QMCommon.getComponentIndex();
		qComponent = QMCommon.getComponent();
		qCursorsRepo = QMCommon.getCursorsRepo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// QMCommon.onStart runs before the analytics report of this start.
		QMCommon.onStart(this);
		reportEventAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A screen coming back from being stopped gets its header buttons set up again, with the
		// same steps setupActivity uses.
		setButtonHeader();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the search screen and is consumed; every other key goes on to
		// TabActivity.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			launchSearchView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one tab per entry, each from buildIndicator.
	 */
	protected abstract void setTabs();

	/**
	 * The number of tabs the component configures.
	 */
	protected int getNumberOfTabs() {
		// Throws NullPointerException when onCreate found no component.
		return qComponent.tabs.size();
	}

	protected void setupActivity() {
		// Unlike the middle buttons, the home button QMCommon returns is not kept in a field.
		QMCommon.setHome(this, qComponent);
		setTitle();
		setBackground();
		setButtonHeader();
	}

	protected void setButtonHeader() {
		QMCommon.setHeaderSectionBackGround(this);
		rightMiddleBarButton = QMCommon.setRightMiddleBarButton(this, qComponent);
		centerMiddleBarButton = QMCommon.setCenterMiddleBarButton(this, qComponent);
		leftMiddleBarButton = QMCommon.setLeftMiddleBarButton(this, qComponent);
		loadingProgressBar = QMCommon.setLoadingProgressBar(this, qComponent);
	}

	/**
	 * The tab's indicator: its title and, unless drawableId is 0, its icon.
	 */
	protected View buildIndicator(String title, int drawableId) {
		// The tab widget is given only for layout parameters; with false the view is not attached
		// to it.
		View indicator = getLayoutInflater().inflate(R.layout.tab_indicator, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tab_label)).setText(title);
		ImageView icon = (ImageView) indicator.findViewById(R.id.tab_icon);
		// A drawableId of 0 means no icon: the icon view becomes GONE, so it takes no space in the
		// indicator.
		if (drawableId != 0) {
			icon.setImageResource(drawableId);
		} else {
			icon.setVisibility(View.GONE);
		}
		return indicator;
	}

	protected final void setTitle(String title) {
		QMCommon.setActivityTitle(this, qComponent, title);
	}

	protected final void setTitle() {
		Bundle bundle = getIntent().getExtras();
		// containsKey keeps a missing extra as "" rather than passing null on.
		setTitle(bundle != null && bundle.containsKey("activity_title") ? bundle.getString("activity_title") : "");
	}

	protected void setBackground() {
		try {
			QMCommon.setBackground(this, qComponent);
		} catch (Exception e) {
			// Only logged, so setupActivity still goes on to set up the header buttons.
			Log.d(TAG, "Error: " + e.getMessage() + "Failed to load background from resource.");
		}
	}

	protected void launchSearchView() {
		QMCommon.launchSearchView(this);
	}

	public final void reportEventAnalytics() {
		// Final: subclasses shape the report only by overriding shouldReportAnalytics and
		// getAnalyticsParams.
		if (qComponent != null && shouldReportAnalytics()) {
			QMCommon.sendAnalytics(this, Globals.analytics.get(qComponent.type), getAnalyticsParams());
		}
	}

	public void reportAnalytics(String analyticsType, String... params) {
		// A null or empty type falls back to the component's analytics type, or "" when there is
		// no component.
		if (TextUtils.isEmpty(analyticsType)) {
			analyticsType = qComponent != null ? Globals.analytics.get(qComponent.type) : "";
		}
		QMCommon.sendAnalytics(this, analyticsType, params);
	}

	public boolean shouldReportAnalytics() {
		return true;
	}

	protected String[] getAnalyticsParams() {
		return new String[] { "" };
	}

	/**
	 * This overload and the one with flags launch nothing when QMCommon has no detail component
	 * for componentType.
	 */
	public void launchDetailsActivity(Bundle bundle, String componentType) {
		QMDetailComponent detailComponent = QMCommon.getDetailComponent(componentType);
		if (detailComponent != null) {
			QMCommon.launchDetailsActivity(this, detailComponent, bundle, componentType);
		}
	}

	public void launchDetailsActivity(Bundle bundle, String componentType, int... flags) {
		QMDetailComponent detailComponent = QMCommon.getDetailComponent(componentType);
		if (detailComponent != null) {
			QMCommon.launchDetailsActivity(this, detailComponent, bundle, componentType, flags);
		}
	}

	/**
	 * Starts from the given context rather than this activity; requestCode comes back with the
	 * result.
	 */
	public void launchDetailsActivityForResult(Context c, Bundle bundle, String componentType, int requestCode) {
		QMDetailComponent detailComponent = QMCommon.getDetailComponent(componentType);
		if (detailComponent != null) {
			QMCommon.launchDetailsActivityForResult(c, detailComponent, bundle, componentType, requestCode);
		}
	}

	public int getComponentIndex() {
		return qComponentIndex;
	}

	protected void manageCursor(Cursor cursor, String cursorName) {
		// Registers the cursor under cursorName in the store that onDestroy hands to QMCommon.
		QMCommon.manageCursor(qCursorsRepo, cursor, cursorName);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The reset follows shouldReportAnalytics, so a subclass that turns off reporting also
		// skips this reset.
		if (shouldReportAnalytics()) {
			QMCommon.resetApplicationStatus(this);
		}
	}

	@Override
	protected void onDestroy() {
		QMCommon.onDestroy(this, mScreenReceiver, qCursorsRepo);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads the saved state instead of the extras after a restart, so the extras are
		// copied in here.
		if (getIntent().getExtras() != null) {
			outState.putAll(getIntent().getExtras());
		}
	}

	/**
	 * Refreshes the screen of the current tab.
	 */
	@Override
	public void refresh() {
		// Only the current tab's activity refreshes, and only when it implements QMInterface;
		// otherwise nothing happens.
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof QMInterface) {
			((QMInterface) current).refresh();
		}
	}

	/**
	 * The three middle bar buttons do nothing unless a subclass overrides these handlers.
	 */
	@Override
	public void onRightMiddleBarButtonClick(Context c, String type) { }

	@Override
	public void onCenterMiddleBarButtonClick(Context c, String type) { }

	@Override
	public void onLeftMiddleBarButtonClick(Context c, String type) { }
}
