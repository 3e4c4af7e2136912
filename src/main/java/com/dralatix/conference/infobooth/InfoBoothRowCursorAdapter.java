/*
 * Binds each info booth row by building an InfoBooth from the cursor, putting its "title" in the
 * row's title view and hiding the row's icon. Styling is applied to whichever title view was bound
 * last.
 */
package com.dralatix.conference.infobooth;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.InfoBooth;
import com.dralatix.utility.TextUtility;

public class InfoBoothRowCursorAdapter extends QMCursorAdapter {
	
	/**
	 * Holds the title view of the most recently bound row, so styleContents only affects a row
	 * after bindContents has run for it.
	 */
	protected TextView mTitleTextView;

	public InfoBoothRowCursorAdapter(Context context, Cursor c, int layout) {
		super(context, c, layout, true);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		mTitleTextView = ((TextView) view.findViewById(R.id.infoBoothRowTitle));
		InfoBooth infobooth = new InfoBooth(cursor);
		mTitleTextView.setText(infobooth.getString("title"));
		ImageView arrowIcon = ((ImageView) view.findViewById(R.id.infoBoothRowIcon));
		// GONE removes the icon from the layout, so it also takes up no space.
		arrowIcon.setVisibility(android.view.View.GONE);
	}

	@Override
	protected void styleContents() {
		mTitleTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());		
		mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Text size is the default size plus two; for example, a default of 14 gives 16.
		TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + (float)2);
	}

}
