/*
 * Binds each database-info list row: it wraps the row's cursor in a DatabaseInfo model, shows its
 * HTML "fullName" as the title, and hides both subtitle views. Binding first stores the row's
 * views in fields, then styles them through styleContents, which reads those same fields.
 */
package com.dralatix.conference.databaseInfo.adpater;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter {

	protected TextView mTitleTextView;
	protected TextView mSubtitle1TextView;
	protected TextView mSubtitle2TextView;
	
	public ParentRowCursorAdapter(Context context, Cursor c, int layoutResId, boolean autoRequery, boolean allowListItemClick) {
		super(context, c, layoutResId, autoRequery, allowListItemClick);
	}
	
	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		DatabaseInfo databaseInfo = new DatabaseInfo(cursor);
		
		// The views are looked up on every bind and kept in fields only so styleContents can reach
		// them; the fields always hold the most recently bound row's views.
		mTitleTextView = (TextView) view.findViewById(R.id.databaseInfoRowTitle);
		mSubtitle1TextView = (TextView) view.findViewById(R.id.databaseInfoRowSubtitle1);
		mSubtitle2TextView = (TextView) view.findViewById(R.id.databaseInfoRowSubtitle2);
		
		// Must follow the lookups above, since styling reads the fields they set.
		styleContents();
		TextUtility.setText(mTitleTextView,Html.fromHtml(databaseInfo.getString("fullName")));
		mSubtitle1TextView.setVisibility(View.GONE);
		mSubtitle2TextView.setVisibility(View.GONE);
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mSubtitle1TextView, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mSubtitle2TextView, QMDefaultStyleSheet.getSecondaryColor());
	}


}
