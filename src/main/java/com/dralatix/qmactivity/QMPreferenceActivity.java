/*
 * Gives each preference screen the setup that QMCommon provides to QM screens. onCreate passes the
 * intent extras, or the saved state after a restart, to QMCommon with a new ScreenReceiver, then
 * keeps the component and cursor store that QMCommon returns. onStart reports analytics for the
 * component's type, and setupActivity fills the header bar from the component. onDestroy hands the
 * same receiver and cursor store back to QMCommon, and refresh rebinds through the subclass's
 * bindContents.
 */
package com.dralatix.qmactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.receiver.ScreenReceiver;

import java.util.Hashtable;

/**
 * Base of the preference screens: a PreferenceActivity with the QM header bar, its component taken
 * from the intent extras like QMActivity's, and the same analytics and detail launching.
 */
public abstract class QMPreferenceActivity extends PreferenceActivity implements QMInterface {

	private static final String TAG = QMPreferenceActivity.class.getSimpleName();

	/**
	 * Set in onCreate from QMCommon; onStart reports analytics only when it is not null.
	 */
	protected QMComponent qComponent = null;

	protected Button rightMiddleBarButton;
	protected Button centerMiddleBarButton;
	protected Button leftMiddleBarButton;
	protected ProgressBar loadingProgressBar;
	protected Button homeBarButton;

	private BroadcastReceiver mScreenReceiver;
	/**
	 * Kept from onCreate only so that onDestroy can hand it back to QMCommon with the receiver.
	 */
	private Hashtable<String, Cursor> qCursorsRepo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initActivity so that the one instance reaches both initActivity and,
		// later, QMCommon.onDestroy.
		mScreenReceiver = new ScreenReceiver();
		QMCommon.initActivity(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState, this, mScreenReceiver);
		qComponent = QMCommon.getComponent();
		qCursorsRepo = QMCommon.getCursorsRepo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (qComponent != null) {
			// The analytics type is the value Globals.analytics maps the component's type to, sent
			// with an empty parameter.
			QMCommon.sendAnalytics(this, Globals.analytics.get(qComponent.type), "");
		}
	}

	/**
	 * The header bar of the content view: home button, title, background and the middle buttons.
	 */
	protected void setupActivity() {
		homeBarButton = QMCommon.setHome(this, qComponent);
		Bundle bundle = getIntent().getExtras();
		// With no extras at all the title is "".
		QMCommon.setActivityTitle(this, qComponent, bundle != null ? bundle.getString("activity_title") : "");
		// A background failure is only logged, so the header section and middle buttons below are
		// still set up.
		try {
			QMCommon.setBackground(this, qComponent);
		} catch (Exception e) {
			Log.d(TAG, "Failed to load background from resource.");
		}
		QMCommon.setHeaderSectionBackGround(this);
		rightMiddleBarButton = QMCommon.setRightMiddleBarButton(this, qComponent);
		centerMiddleBarButton = QMCommon.setCenterMiddleBarButton(this, qComponent);
		leftMiddleBarButton = QMCommon.setLeftMiddleBarButton(this, qComponent);
		loadingProgressBar = QMCommon.setLoadingProgressBar(this, qComponent);
	}

	/**
	 * The flags go to QMCommon as given; nothing is launched when no detail component exists for
	 * componentType.
	 */
	public void launchDetailsActivity(Bundle bundle, String componentType, int... flags) {
		QMDetailComponent detailComponent = QMCommon.getDetailComponent(componentType);
		if (detailComponent != null) {
			QMCommon.launchDetailsActivity(this, detailComponent, bundle, componentType, flags);
		}
	}

	@Override
	protected void onDestroy() {
		QMCommon.onDestroy(this, mScreenReceiver, qCursorsRepo);
		super.onDestroy();
	}

	@Override
	public void refresh() {
		// Rebinding is the whole refresh here; a subclass changes what it shows through
		// bindContents.
		bindContents();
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

	/**
	 * Fills the views with the screen's data; refresh calls it.
	 */
	protected abstract void bindContents();

	/**
	 * Styles the views; this class never calls it itself.
	 */
	protected abstract void styleViews();
}
