package com.dralatix.conference.document.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Document;
import com.dralatix.utility.TextUtility;

/**
 * Document rows: the title.
 */
public class ParentRowCursorAdapter extends QMCursorAdapter {

	/**
	 * The documentId of the Briefcase icon tapped last; the add and remove dialogs read it.
	 */
	public static String DOCUMENT_TAG = "";

	public ParentRowCursorAdapter(Context context, Cursor c, int layout) {
		super(context, c, layout, true);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		bindTitle(view, new Document(cursor));
	}

	@Override
	protected void styleContents() {
	}

	static void bindTitle(View view, Document document) {
		TextView title = (TextView) view.findViewById(R.id.documentRowTitle);
		TextUtility.setText(title, document.getString(Document.Title));
		TextUtility.setTextStyle(title, QMDefaultStyleSheet.getDefaultTextSize() + 2.0F, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
	}
}
