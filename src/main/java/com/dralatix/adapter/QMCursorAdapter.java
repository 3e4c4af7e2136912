package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Base of the app's cursor adapters: inflates the row layout, binds and styles each row, and
 * keeps the show and search types that the filtering subclasses read.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

	private int mLayout;
	private boolean mAllowListItemClick;
	private int mShowType = 0;
	private int mSearchType = 0;
	private Handler mHandler;

	public QMCursorAdapter(Context context, Cursor c, int layout, boolean allowListItemClick) {
		this(context, c, layout, true, allowListItemClick);
	}

	public QMCursorAdapter(Context context, Cursor c, int layout, boolean autoRequery, boolean allowListItemClick) {
		super(context, c, autoRequery);
		mLayout = layout;
		mAllowListItemClick = allowListItemClick;
	}

	protected abstract void bindContents(View view, Context context, Cursor cursor);

	protected abstract void styleContents();

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated against the parent without attaching to it, so the row gets its layout params
		// from the list and the list adds the row itself.
		return LayoutInflater.from(context).inflate(mLayout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Runs on every bind, recycled rows included, so each subclass must set every view of the
		// row and not rely on what it held before.
		bindContents(view, context, cursor);
		styleContents();
	}

	/**
	 * Rows can be clicked only when the adapter was made with allowListItemClick.
	 */
	@Override
	public boolean isEnabled(int position) {
		return mAllowListItemClick;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Gives the same answer as isEnabled, so no row differs from the rest.
		return mAllowListItemClick;
	}

	public Context getContext() {
		return mContext;
	}

	public void setShowType(int showType) {
		mShowType = showType;
	}

	public int getShowType() {
		return mShowType;
	}

	public void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Tells the handler whether a filter found rows: message 0 when it did, 1 when it found none.
	 */
	protected void sendMessageHandle(int count) {
		// With no handler set, the filter result goes nowhere.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(count > 0 ? 0 : 1);
		}
	}
}
