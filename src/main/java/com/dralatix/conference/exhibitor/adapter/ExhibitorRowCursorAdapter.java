package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Exhibitor rows without a logo: company, and the booth number when showType asks for it.
 */
public class ExhibitorRowCursorAdapter extends ParentRowCursorAdapter {

	public ExhibitorRowCursorAdapter(Context context, Cursor c, int layoutTemplateResource, int showType, boolean isFullList) {
		super(context, c, layoutTemplateResource, showType, isFullList);
	}
}
