/*
 * Base fragment that, in onCreate, hands either its saved state or its arguments to
 * QMCommon.initActivity along with a new ScreenReceiver. It then caches the component, its index
 * and the cursor repository that QMCommon exposes, plus the table id, title and tab position from
 * the arguments. onStart sends a page analytics event keyed by the component's type.
 * onSaveInstanceState copies the arguments into the saved state so a recreated fragment reads the
 * same keys, and onDestroy invalidates any ActiveRecord held in mObject. Detail launches and
 * progress bar changes are passed on to QMCommon and to the hosting QMFragmentActivity.
 */
package com.dralatix.qmactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.receiver.ScreenReceiver;

import java.util.Hashtable;

public abstract class QMFragment extends Fragment {

	private static final String TAG = QMFragment.class.getSimpleName();

	/**
	 * Layout resource inflated by onCreateView; subclasses must set it before the view is created,
	 * because inflating resource id 0 throws Resources.NotFoundException.
	 */
	protected int mLayout;
	/**
	 * Holds -1 until onCreate replaces it with the index read from QMCommon.
	 */
	protected int qComponentIndex;

	protected QMComponent qComponent;
	protected Context mContext;
	protected long mRecordId;
	protected ActiveRecord mObject;
	protected View mView;

	protected String mTableId;
	protected String mTableTitle;
	protected int mTablePosition;

	protected BundleFragment bundleAdder;

	protected Hashtable<String, Cursor> qCursorsRepo;

	private BroadcastReceiver mScreenReceiver;

	public QMFragment() {
		qComponentIndex = -1;
		mLayout = 0;
		mRecordId = 0;

		mTableId = "";
		mTableTitle = "";
		mTablePosition = 0;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mScreenReceiver = new ScreenReceiver();
		// On first creation the arguments are used; after recreation the saved state is used,
		// which onSaveInstanceState filled with the same argument keys, so both paths give
		// initActivity the same data.
		QMCommon.initActivity(savedInstanceState==null?getArguments():savedInstanceState, getActivity(), mScreenReceiver);

		// These three values are read from QMCommon right after initActivity has been given the
		// bundle.
		qComponentIndex = QMCommon.getComponentIndex();
		qComponent = QMCommon.getComponent();
		qCursorsRepo = QMCommon.getCursorsRepo();

		// Keeps a context a subclass assigned before onCreate; only when none was set does it fall
		// back to the global one.
		if (mContext == null) {
			mContext = Globals.context;
		}

		// Without arguments the defaults are "", "" and 0; with arguments but a missing key,
		// getString yields null and getInt yields 0.
		mTableId = getArguments() != null ? getArguments().getString(QMBundleKeys.TABLE_ID) : "";
		mTableTitle = getArguments() != null ? getArguments().getString(QMBundleKeys.EVENT_TAB_TITLE) : "";
		mTablePosition = getArguments() != null ? getArguments().getInt(QMBundleKeys.EVENT_TAB_INDEX) : 0;
	}

	@Override
	public void onStart() {
		super.onStart();
		reportAnalytics();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Skipped when the arguments are null or empty, so the saved state then holds only what
		// the superclass wrote.
		if (getArguments() != null && getArguments().size() > 0) {
			outState.putAll(getArguments());
		}
	}

	protected void setToDefaultBackground(Context context, int id, String column, String value) {
		try {
			QMCommon.setToDefaultBackground(context, id, column, value);

		}
		catch (Exception e) {
			Log.d(TAG, "Failed to set to default background");
			e.printStackTrace();
		}
	}

	protected void removeDefaultBackground(Context context) {
		try {
			QMCommon.removeDefaultBackground(context);

		}
		catch (Exception e) {
			Log.d(TAG, "Failed to set to default background");
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(mLayout, container, false);
	}

	protected void setupFragment(View rootView) {

	}

	protected abstract void styleViews();

	protected void bindContents() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Failures from invalidate are logged rather than rethrown, so destruction of the fragment
		// does not fail on them.
		if (mObject != null) {
			try {
				mObject.invalidate();
			}
			catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

		}

	}

	public static final QMDetailComponent getDetailComponent(String type) {
		return QMCommon.getDetailComponent(type);
	}

	/**
	 * The host activity must be a QMFragmentActivity or the cast throws ClassCastException; when
	 * the fragment is detached, getActivity returns null and nothing happens.
	 */
	public void setLoadingProgressBarVisible(final boolean flag) {
		if (getActivity() != null)
			((QMFragmentActivity) getActivity()).setLoadingProgressBarVisible(flag);
	}

	// LAUNCH ACTIVITY
	public void launchDetailsActivity(Bundle bundle, String objectId) {

		// The component is looked up through QMActivity; when none matches, only a debug line is
		// logged. FLAG_ACTIVITY_NEW_TASK is passed because mContext may be Globals.context rather
		// than an activity, and Android requires that flag when starting an activity from a
		// non-activity context.
		QMDetailComponent detailComponent = QMActivity.getDetailComponent(objectId);

		if (detailComponent != null) {
			QMCommon.launchDetailsActivity(mContext, detailComponent, bundle, objectId, Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else {
			Log.d(QMActivity.class.getSimpleName(), "Unable to find component details in xml");
		}

	}

	public void launchDetailsActivity(Bundle bundle, String objectId, int... flag) {

		// Same lookup, but the caller's flags are passed through and a missing component is
		// silently ignored.
		QMDetailComponent detailComponent = QMActivity.getDetailComponent(objectId);

		if (detailComponent != null) {
			QMCommon.launchDetailsActivity(mContext, detailComponent, bundle, objectId, flag);
		}

	}

	public void launchDetailsActivityForResult(Context context, Bundle bundle, String objectId, int detailsResultCode) {

		QMDetailComponent detailComponent = QMActivity.getDetailComponent(objectId);

		// The caller supplies both the context and the request code; nothing happens if no
		// component matches objectId.
		if (detailComponent != null) {
			QMCommon.launchDetailsActivityForResult(context, detailComponent, bundle, objectId, detailsResultCode);
		}

	}

	/**
	 * No event is sent until onCreate has obtained a component. The event ID comes from
	 * Globals.analytics keyed by the component type, and the label comes from getDetailId, which
	 * subclasses override; the default label is "".
	 */
	void reportAnalytics() {
		if (qComponent == null)
			return;

		String sessionid = getDetailId();
		QMCommon.sendAnalytics(mContext, Globals.analytics.get(qComponent.type), sessionid);
	}

	protected String getDetailId() {
		return "";
	}

	/**
	 * A call with an event ID and exactly one label binds to this overload rather than the varargs
	 * one below, since Java prefers fixed-arity methods. An empty or null eventID is replaced by
	 * the component's analytics ID, or by "" when there is no component.
	 */
	public void reportAnalytics(String eventID, String eventLabel) {
		if (TextUtils.isEmpty(eventID))
			eventID = qComponent != null ? Globals.analytics.get(qComponent.type) : "";
		QMCommon.sendAnalytics(mContext, eventID, eventLabel);
	}

	public void reportAnalytics(String eventID, String... eventLabel) {
		if (TextUtils.isEmpty(eventID))
			eventID = qComponent != null ? Globals.analytics.get(qComponent.type) : "";
	}

	/**
	 * Contract for the object kept in bundleAdder, which adds its own values to a Bundle it is
	 * handed.
	 */
	public interface BundleFragment {

		public void addOnItemClickListenerBundleValues(Bundle bundle);

	}

}
