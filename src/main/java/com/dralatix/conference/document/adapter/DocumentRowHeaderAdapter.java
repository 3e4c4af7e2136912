/*
 * Binds a list that mixes document rows with category header rows. Header items show CategoryType
 * in the row-header colors. Other items get their title from ParentRowCursorAdapter.bindTitle and
 * may get the Briefcase button. Both listing options are static fields, so every instance shares
 * them, and a change affects the rows bound after it.
 */
package com.dralatix.conference.document.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Documents under their category headers. With mTypeListing ICON_ADD_TO_MY_BRIEFCASE a row shows
 * the Briefcase icon (add, or remove when the document is in the Briefcase); a tap on it keeps
 * the document in ParentRowCursorAdapter.DOCUMENT_TAG and, with mShowDialog "true", shows the
 * activity's dialog 1 (add) or 2 (remove).
 */
public class DocumentRowHeaderAdapter extends QMHeaderRowArrayAdapter {

	public static String mTypeListing = Document.TYPE_LISTING.NONE.name();
	public static String mShowDialog = "";

	public DocumentRowHeaderAdapter(Context context, int rowResourceId, int rowHeaderResourceId, ArrayList<?> documents,
			boolean displayHeader, Class returnClazz, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, documents, displayHeader, returnClazz, lv);
	}

	@Override
	protected void bindViews(View view, int position) {
		final Document document = (Document) qList.get(position);
		if (document.isHeader) {
			TextView header = (TextView) view.findViewById(R.id.headerTextView);
			TextUtility.setText(header, document.getString(Document.CategoryType));
			TextUtility.setTextColor(header, QMDefaultStyleSheet.getRowHeaderTextColor());
			TextUtility.setTextBackgroundColor(header, QMDefaultStyleSheet.getRowHeaderBackgroundColor());
			// Header rows return here, before the code that looks up the normal row's views.
			return;
		}
		ParentRowCursorAdapter.bindTitle(view, document);
		Button briefcase = (Button) view.findViewById(R.id.rowAdd);
		if (!Document.TYPE_LISTING.ICON_ADD_TO_MY_BRIEFCASE.name().equals(mTypeListing)) {
			briefcase.setVisibility(View.GONE);
			// The button is hidden again on each bind so a recycled row never keeps a button from
			// an earlier bind.
			return;
		}
		MyFavourite favourite = new MyFavourite(document.getObjectId(), User.getUserAttendeeId(), Document.class.getSimpleName());
		// The document counts as in the Briefcase when the favourite lookup filled an _id; an
		// empty or missing _id shows Add.
		final boolean inBriefcase = !TextUtils.isEmpty(favourite.getString("_id"));
		favourite.invalidate();
		briefcase.setVisibility(View.VISIBLE);
		briefcase.setBackgroundResource(inBriefcase ? R.drawable.button_remove : R.drawable.button_add);
		// inBriefcase is fixed at bind time, so the label and the dialog chosen on a tap both come
		// from the same check.
		briefcase.setText(inBriefcase ? R.string.button_remove : R.string.button_add);
		briefcase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static tag tells the dialog which document to act on, and a tap on another
				// row overwrites it.
				ParentRowCursorAdapter.DOCUMENT_TAG = document.getObjectId();
				// Only the exact string "true" shows the dialog; otherwise a tap just records the
				// tag.
				if ("true".equals(mShowDialog)) {
					((Activity) getContext()).showDialog(inBriefcase ? 2 : 1);
				}
			}
		});
	}
}
