/*
 * Cursor adapter for attendee rows. bindContents wraps each row in an Attendee and passes it to
 * the static bindViews, which the header adapter also uses. bindViews fills and styles the name,
 * title and company views and shows or hides the photo. runQueryOnBackgroundThread answers
 * filtering: it uses the filter provider when one is set, otherwise it queries by name or company
 * according to the search type and reports whether rows were found.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

/**
 * Attendee rows: name, title and company, and the photo when showImage is set. Filtering finds
 * attendees by name (search type 0) or by company (1).
 */
public class AttendeeRowCursorAdapter extends QMCursorAdapter {

	private boolean mShowImage;
	protected ListView mListView;

	public AttendeeRowCursorAdapter(Context context, Cursor c, int layout, ListView lv, boolean allowListItemClick, boolean showImage) {
		// The chained constructor builds the base adapter first, then mListView is set; this path
		// always passes true for autoRequery.
		this(context, c, layout, true, allowListItemClick, showImage);
		mListView = lv;
	}

	protected AttendeeRowCursorAdapter(Context context, Cursor c, int layout, boolean autoRequery, boolean allowListItemClick, boolean showImage) {
		super(context, c, layout, autoRequery, allowListItemClick);
		mShowImage = showImage;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		bindViews(context, view, new Attendee(cursor), mShowImage);
	}

	@Override
	protected void styleContents() {
	}

	/**
	 * Static so the header adapter binds its rows the same way.
	 */
	public static void bindViews(Context context, View view, Attendee attendee, boolean showImage) {
		TextView name = (TextView) view.findViewById(R.id.attendeeRowName);
		TextView title = (TextView) view.findViewById(R.id.attendeeRowTitle);
		TextView company = (TextView) view.findViewById(R.id.attendeeRowCompany);
		ImageView image = (ImageView) view.findViewById(R.id.attendeeRowImage);
		TextUtility.setText(name, attendee.getFullName());
		TextUtility.setText(title, attendee.getString(Attendee.Title));
		TextUtility.setText(company, attendee.getString(Attendee.Company));
		// The name is 2 larger than the default text size, for example 16 when the default is 14,
		// bold and in the primary color.
		TextUtility.setTextStyle(name, QMDefaultStyleSheet.getDefaultTextSize() + 2.0F, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
		TextUtility.setTextStyle(title, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(company, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
		if (showImage) {
			image.setVisibility(View.VISIBLE);
			// AQuery loads the medium photo with memory and file caching and no target width, and
			// falls back to the default attendee drawable.
			new AQuery(context).id(image).image(attendee.getString(Attendee.MediumImageUrl), true, true, 0, R.drawable.image_attendee_default);
		} else {
			image.setVisibility(View.GONE);
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A provider set with setFilterQueryProvider takes over entirely, and then no message goes
		// to the handler.
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}
		// Search type 1 matches by company, and any other value, including the default 0, matches
		// by name.
		Cursor c = getSearchType() == 1 ? Attendee.getAttendeesListFilterByCompany(constraint.toString())
				: Attendee.getAttendeesListFilterByName(constraint.toString());
		// The handler gets 0 or 1 before the cursor is returned.
		sendMessageHandle(c.getCount());
		return c;
	}
}
