/*
 * Gives map detail screens the setup shared by the QM screens. onCreate passes the intent extras,
 * or after a restart the saved state that onSaveInstanceState filled from those extras, to
 * QMCommon with a new ScreenReceiver and keeps the component and cursor store. onStart reports
 * analytics through the overridable shouldReportAnalytics and getAnalyticsParams, and
 * setupActivity fills the header bar. onDestroy hands the receiver and cursor store to QMCommon,
 * then closes the record's cursor; refresh rebinds through bindContents.
 */
package com.dralatix.qmactivity.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.QMInterface;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.receiver.ScreenReceiver;
import com.google.android.maps.MapActivity;

import java.util.Hashtable;

/**
 * Base of the detail screens that show a map: the component, header bar and analytics of
 * QMActivity on a MapActivity, and the record that the screen shows. Each header button is set
 * up through its hook, which a screen overrides to leave that button as its layout has it.
 */
public abstract class QMDetailsMapActivity extends MapActivity implements QMInterface {

	protected QMComponent qComponent = null;
	private Hashtable<String, Cursor> qCursorsRepo;
	/**
	 * Set by the subclass; onDestroy invalidates it when it is not null.
	 */
	protected ActiveRecord mDetailObject;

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
		qComponent = QMCommon.getComponent();
		qCursorsRepo = QMCommon.getCursorsRepo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		reportEventAnalytics();
	}

	protected void setupActivity() {
		QMCommon.setHome(this, qComponent);
		// getStringExtra gives null when there is no "activity_title" extra.
		QMCommon.setActivityTitle(this, qComponent, getIntent().getStringExtra("activity_title"));
		// Any exception is swallowed, so the header steps below still run.
		try {
			QMCommon.setBackground(this, qComponent);
		} catch (Exception e) {
			// no background of the component: the layout's stays
		}
		QMCommon.setHeaderSectionBackGround(this);
		// The component's title, or "" with no component, is what each button hook receives.
		String title = qComponent != null ? qComponent.title : "";
		setRightMiddleBarButton(this, title);
		setCenterMiddleBarButton(this, title);
		setLeftMiddleBarButton(this, title);
		loadingProgressBar = QMCommon.setLoadingProgressBar(this, qComponent);
	}

	/**
	 * Default hook: sets up the button from the component and does not use title; the other two
	 * hooks work the same way.
	 */
	public void setRightMiddleBarButton(Context context, String title) {
		rightMiddleBarButton = QMCommon.setRightMiddleBarButton(context, qComponent);
	}

	public void setCenterMiddleBarButton(Context context, String title) {
		centerMiddleBarButton = QMCommon.setCenterMiddleBarButton(context, qComponent);
	}

	public void setLeftMiddleBarButton(Context context, String title) {
		leftMiddleBarButton = QMCommon.setLeftMiddleBarButton(context, qComponent);
	}

	/**
	 * Final: subclasses change the report only through shouldReportAnalytics and
	 * getAnalyticsParams.
	 */
	public final void reportEventAnalytics() {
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
		// By default a single empty parameter.
		return new String[] { "" };
	}

	public void launchDetailsActivity(Bundle bundle, String componentType) {
		// The bundle and componentType go to QMCommon unchanged, with no lookup of a detail
		// component here.
		QMCommon.launchDetailsActivity(this, bundle, componentType);
	}

	@Override
	protected void onDestroy() {
		QMCommon.onDestroy(this, mScreenReceiver, qCursorsRepo);
		// The record's cursor is closed after QMCommon's cleanup and before super.onDestroy.
		if (mDetailObject != null) {
			mDetailObject.invalidate();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate finds the component again in these after a restart
		if (getIntent().getExtras() != null) {
			outState.putAll(getIntent().getExtras());
		}
	}

	@Override
	public void refresh() {
		// Rebinding is the whole refresh here.
		bindContents();
	}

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
