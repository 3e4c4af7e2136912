/*
 * Base activity that, in onCreate, passes its saved state (or, on first start, its intent extras)
 * to QMCommon.initActivity with a new ScreenReceiver. It then caches the component, its index and
 * the cursor repository. onStart runs QMCommon.onStart and reports an analytics event, onStop
 * resets application status, and onDestroy clears the cursor repository and hands the receiver and
 * repository to QMCommon.onDestroy. Subclasses call setupActivity to build the home action, title,
 * background, search action and header buttons; onRestart rebuilds only the header. Saved state is
 * a copy of the intent extras, so recreation feeds initActivity the same keys.
 */
package com.dralatix.qmactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.utility.ActivityUtility;

import java.util.Hashtable;

public abstract class QMFragmentActivity extends FragmentActivity implements QMInterface {

	private static final String TAG = QMFragmentActivity.class.getSimpleName();

	protected QMComponent qComponent = null;
	/**
	 * Holds -1 until onCreate stores the index from QMCommon; exposed through getComponentIndex.
	 */
	private int qComponentIndex = -1;

	protected ProgressBar loadingProgressBar;
	protected Button centerMiddleBarButton;
	protected Button rightMiddleBarButton;
	protected Button leftMiddleBarButton;

	/**
	 * Cursors registered through manageCursor; onDestroy clears them.
	 */
	private Hashtable<String, Cursor> qCursorsRepo;

	private BroadcastReceiver mScreenReceiver;

	protected abstract void bindContents();

	protected abstract void styleViews();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mScreenReceiver = new ScreenReceiver();
		// After recreation the saved state is used; onSaveInstanceState copied the intent extras
		// into it, so both paths carry the same keys.
		QMCommon.initActivity(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState, this, mScreenReceiver);

		qComponentIndex = QMCommon.getComponentIndex();
		qComponent = QMCommon.getComponent();
		qCursorsRepo = QMCommon.getCursorsRepo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		QMCommon.onStart(this);
		// Runs after QMCommon.onStart on every start, including when the activity returns from
		// being stopped.
		reportEventAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The header buttons and progress bar are fetched again, so the fields point at the
		// current header when the activity comes back from being stopped.
		setButtonHeader();
	}

	// detect search key pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// handle search key pressed
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return super.onKeyDown(keyCode, event);
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key is consumed by returning true after the search view is launched; back
			// and every other key fall through to the default handling.
			ActivityUtility.showDebugMessage(this, "Search clicked");
			// Search key was pressed
			// launch search activity
			launchSearchView();

			// ignore default behavior
			return true;
		}
		else {

			// let default behavior occur
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Setup order is home, title, background, search action, then header, so the header buttons
	 * and progress bar are assigned last; setLoadingProgressBarVisible depends on
	 * loadingProgressBar from this final step.
	 */
	protected void setupActivity() {

		setHome();
		setTitle();
		setBackground();
		setSearchAction();
		setButtonHeader();
	}

	protected void setButtonHeader() {

		QMCommon.setHeaderSectionBackGround(this);
		// Each setter returns the view it configured; the fields keep those views for subclasses
		// and for the progress bar methods.
		rightMiddleBarButton = QMCommon.setRightMiddleBarButton(this, qComponent);
		centerMiddleBarButton = QMCommon.setCenterMiddleBarButton(this, qComponent);
		leftMiddleBarButton = QMCommon.setLeftMiddleBarButton(this, qComponent);
		loadingProgressBar = QMCommon.setLoadingProgressBar(this, qComponent);
	}

	protected void launchSearchView() {

		QMCommon.launchSearchView(this);
	}

	/**
	 * Nothing is sent without a component or when shouldReportAnalytics returns false; labels come
	 * from getAnalyticsParams, which defaults to a single empty string.
	 */
	public final void reportEventAnalytics() {
		if (qComponent != null && shouldReportAnalytics()) {
			String[] eventLabels = getAnalyticsParams();// Needs to be custom
														// for each activity
			QMCommon.sendAnalytics(this, Globals.analytics.get(qComponent.type), eventLabels);
		}
	}

	/**
	 * An empty or null eventID falls back to the component's analytics ID, or to "" with no
	 * component; the labels are passed through unchanged.
	 */
	public void reportAnalytics(String eventID, String... eventLabel) {
		if (TextUtils.isEmpty(eventID))
			eventID = qComponent != null ? Globals.analytics.get(qComponent.type) : "";

		QMCommon.sendAnalytics(this, eventID, eventLabel);
	}

	/**
	 * Also decides in onStop whether QMCommon.resetApplicationStatus runs, so overriding it to
	 * return false turns off both.
	 */
	public boolean shouldReportAnalytics() {
		return true;
	}

	// Default behavior

	protected String[] getAnalyticsParams() {
		return new String[] { "" };
	}

	protected String[] getAnalyticsDisappearingParams() {
		return new String[] { "" };
	}

	protected final void setTitle(String title) {

		QMCommon.setActivityTitle(this, qComponent, title);

	}

	/**
	 * Uses the "activity_title" extra when present; with no extras or no such key, the title is
	 * set to "".
	 */
	protected final void setTitle() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("activity_title")) {
			setTitle(bundle.getString("activity_title"));
		}
		else {
			setTitle("");
		}

	}

	private final void setHome() {
		QMCommon.setHome(this, qComponent);
	}

	private final void setSearchAction() {
		QMCommon.setupSearchButtonAction(this);
	}

	protected void setBackground() {

		// A failure to load the component's background is logged at debug level, and the activity
		// carries on with whatever background it already had.
		try {
			QMCommon.setBackground(this, qComponent);
		}
		catch (Exception e) {
			Log.d(TAG, "Error: " + e.getMessage() + "Failed to load background from resource.");
		}
	}

	protected void setBackground(int drawableResourceId) {
		try {

			QMCommon.setBackground(this, drawableResourceId);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setBackgroundColor(int colorResourceId) {

		try {

			QMCommon.setBackgroundColor(this, colorResourceId);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static final QMDetailComponent getDetailComponent(String objectId) {
		return QMCommon.getDetailComponent(objectId);
	}

	/**
	 * True exactly when QMCommon finds a detail component for objectId.
	 */
	public static final boolean hasDetailsComponent(String objectId) {
		QMDetailComponent component = QMCommon.getDetailComponent(objectId);
		return (component != null);
	}

	// LAUNCH ACTIVITY
	public void launchDetailsActivity(Bundle bundle, String objectId) {

		// With no component for objectId, the launch is silently skipped.
		QMDetailComponent detailComponent = getDetailComponent(objectId);

		if (detailComponent != null) {
			QMCommon.launchDetailsActivity(this, detailComponent, bundle, objectId);
		}

	}

	public void launchDetailsActivity(Bundle bundle, String objectId, int... flag) {

		QMDetailComponent detailComponent = getDetailComponent(objectId);

		if (detailComponent != null) {
			QMCommon.launchDetailsActivity(this, detailComponent, bundle, objectId, flag);
		}

	}

	public void launchDetailsActivityForResult(Context context, Bundle bundle, String objectId, int detailsResultCode) {

		// The caller supplies the context used for the launch along with the request code; nothing
		// happens without a matching component.
		QMDetailComponent detailComponent = getDetailComponent(objectId);

		if (detailComponent != null) {
			QMCommon.launchDetailsActivityForResult(context, detailComponent, bundle, objectId, detailsResultCode);
		}

	}

	public int getComponentIndex() {
		return qComponentIndex;
	}

	protected void manageCursor(Cursor cursor, String uriString) {

		// Registers the cursor under uriString in this activity's repository, which onDestroy
		// clears.
		QMCommon.manageCursor(qCursorsRepo, cursor, uriString);

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (shouldReportAnalytics())
			QMCommon.resetApplicationStatus(this);

	}

	@Override
	protected void onDestroy() {
		// The repository is cleared first; then QMCommon.onDestroy gets the receiver created in
		// onCreate together with the repository. Both calls run before super.onDestroy.
		QMCommon.clearCursorRepo(qCursorsRepo);
		QMCommon.onDestroy(this, mScreenReceiver, qCursorsRepo);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Intent extras are copied so that, after recreation, onCreate can pass the saved state to
		// initActivity in their place.
		if (getIntent().getExtras() != null) {
			outState.putAll(getIntent().getExtras());
		}
	}

	/**
	 * The three header bar button handlers do nothing by default; subclasses override the ones
	 * they need.
	 */
	@Override
	public void onRightMiddleBarButtonClick(Context context, String activityClassName) {

	}

	@Override
	public void onCenterMiddleBarButtonClick(Context context, String activityClassName) {

	}

	@Override
	public void onLeftMiddleBarButtonClick(Context context, String activityClassName) {

	}

	public void setLoadingProgressBarVisible(final boolean flag) {

		// runOnUiThread lets background threads call this. loadingProgressBar must already have
		// been set by setButtonHeader, because the Runnable uses it without a null check.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (flag) {
					loadingProgressBar.setVisibility(View.VISIBLE);
				}
				else {
					loadingProgressBar.setVisibility(View.GONE);
				}

			}

		});

	}

	public void setLoadingProgressBarVisible() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Toggles the bar: GONE becomes VISIBLE, while VISIBLE or INVISIBLE becomes GONE.
				if (loadingProgressBar.getVisibility() == View.GONE)
					loadingProgressBar.setVisibility(View.VISIBLE);
				else
					loadingProgressBar.setVisibility(View.GONE);

			}

		});

	}
}
