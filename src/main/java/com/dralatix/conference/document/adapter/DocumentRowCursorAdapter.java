/*
 * Document row adapter that keeps the ListView it was given; the three-argument base constructor
 * does the rest.
 */
package com.dralatix.conference.document.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

/**
 * The document rows of an event's Documents tab.
 */
public class DocumentRowCursorAdapter extends ParentRowCursorAdapter {

	protected ListView mListView;

	public DocumentRowCursorAdapter(Context context, Cursor c, int layout, ListView lv) {
		super(context, c, layout);
		mListView = lv;
	}
}
