/*
 * Binds an array of exhibitors in which some entries are section headers. A header row shows the
 * first letter of the company name in the stylesheet's header colors. Every other row goes to
 * ParentRowCursorAdapter's static bindViews, so it renders like a cursor-backed row. The entries
 * are read from the parent's qList.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class ExhibitorRowHeaderAdapter extends QMHeaderRowArrayAdapter {

	public ExhibitorRowHeaderAdapter(Context context,
			int rowResourceId, int rowHeaderResourceId,
			ArrayList<?> quickItems, boolean autoConfigure, Class returnClazz, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, quickItems, autoConfigure, returnClazz, lv);
	}

	protected void bindViews(View view, int position) {

		// Every entry in qList must be an Exhibitor, or this cast throws ClassCastException.
		Exhibitor exhibitor = (Exhibitor) qList.get(position);
		if (exhibitor.isHeader) {
			TextView mHeaderTV = (TextView) view.findViewById(R.id.headerTextView);
			// Header text is the first character of the company name; none for an empty one.
			String company = exhibitor.getString("company");
			TextUtility.setText(mHeaderTV, TextUtils.isEmpty(company) ? "" : company.substring(0, 1));
			TextUtility.setTextColor(mHeaderTV, QMDefaultStyleSheet.getExhibitorRowHeaderTextColor());
			mHeaderTV.setBackgroundColor(QMDefaultStyleSheet.getPrimaryColor());
		} else {
			// Item rows always use the name-with-booth mode, so a booth line appears whenever the
			// exhibitor has a booth number.
			ParentRowCursorAdapter.bindViews(getContext(), ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER, view, exhibitor);
		}
	}
}
