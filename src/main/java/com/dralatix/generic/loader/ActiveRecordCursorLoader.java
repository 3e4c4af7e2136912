package com.dralatix.generic.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Loads a cursor on a worker thread from a model class's static
 * getLoaderContent(QUERY_TYPES, String[]), e.g. Event's events of a date. The cursor is closed
 * when a new one replaces it or the loader is reset.
 */
public class ActiveRecordCursorLoader extends AsyncTaskLoader<Cursor> {

	private Class<?> mModelClass;
	private ActiveRecordQueryType.QUERY_TYPES mQueryType;
	private String[] mParameters;
	private Cursor mCursor;

	/**
	 * @param args the loader's arguments; the queries take theirs from parameters.
	 */
	public ActiveRecordCursorLoader(Context context, Bundle args, Class<?> modelClass, ActiveRecordQueryType.QUERY_TYPES queryType, String... parameters) {
		super(context);
		mModelClass = modelClass;
		mQueryType = queryType;
		mParameters = parameters;
	}

	@Override
	public Cursor loadInBackground() {
		try {
			// the query and its attached database use the shared connection (see Database)
			synchronized (Database.class) {
				Cursor cursor = (Cursor) mModelClass.getMethod("getLoaderContent", ActiveRecordQueryType.QUERY_TYPES.class, String[].class)
						.invoke(null, mQueryType, mParameters);
				if (cursor != null) {
					cursor.getCount();
				}
				return cursor;
			}
		} catch (Exception e) {
			throw new IllegalStateException(mModelClass.getName() + ".getLoaderContent failed for " + mQueryType, e);
		}
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		Cursor old = mCursor;
		mCursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		if (old != null && old != cursor && !old.isClosed()) {
			old.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
	}
}
