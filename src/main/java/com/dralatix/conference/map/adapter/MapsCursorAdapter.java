/*
 * Fills each map row of a list from a cursor: the map's name becomes the title, its description
 * the first subtitle, and the second subtitle is hidden. bindContents looks up the three TextViews
 * and stores them in fields. styleContents reads those same fields, so it styles the views of
 * whichever row was bound last.
 */
package com.dralatix.conference.map.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Map;
import com.dralatix.utility.TextUtility;

public class MapsCursorAdapter extends QMCursorAdapter{
	
	/**
	 * Reassigned on every bindContents call, so these always point at the most recently bound
	 * row's views.
	 */
	protected TextView qMapNameTextView;
	protected TextView qMapSubtitleTextView;
	protected TextView qMapSubtitle2TextView;
	
	public MapsCursorAdapter(Context context, Cursor c, int layoutId,
			boolean attachToRoot) {
		super(context, c, layoutId, attachToRoot);
	}

	@Override
	protected void bindContents(View contentView, Context context, Cursor c) {
		Map qMap = new Map(c);
		qMapNameTextView = (TextView) contentView.findViewById(R.id.listTwoSubtitleRowTitle);
		qMapSubtitleTextView = (TextView) contentView.findViewById(R.id.listTwoSubtitleRowSubtitle);
		qMapSubtitle2TextView = (TextView) contentView.findViewById(R.id.listTwoSubtitleRowSecondSubtitle);
		TextUtility.setText(qMapNameTextView, qMap.getString("name"));
		TextUtility.setText(qMapSubtitleTextView, qMap.getString("description"));
		TextUtility.setTextVisibility(qMapSubtitle2TextView, View.GONE);
	}

	@Override
	protected void styleContents() {
		// The title uses the default size plus two, e.g. 14 becomes 16, and is bold in the primary
		// color. The subtitle keeps the default size in the secondary color.
		TextUtility.setTextStyle(qMapNameTextView, 
				QMDefaultStyleSheet.getDefaultTextSize() + 2, 
				QMDefaultStyleSheet.getPrimaryColor(),Typeface.BOLD);
		TextUtility.setTextStyle(qMapSubtitleTextView, 
				QMDefaultStyleSheet.getDefaultTextSize(), 
				QMDefaultStyleSheet.getSecondaryColor(),Typeface.NORMAL);
		
	}


}
