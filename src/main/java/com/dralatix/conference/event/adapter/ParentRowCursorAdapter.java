/*
 * Binds cursor rows of events into event row views and supplies filtered cursors for search.
 * bindContents wraps the current cursor row in an Event, stores the row's views in protected
 * fields, and fills title, time, location and a schedule marker. styleContents then styles
 * whatever views bindContents stored last. setShowDate decides whether the time text is prefixed
 * by the event date.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter {

    /**
     * False by default, so rows show only the time span until setShowDate(true) is called.
     */
    private boolean mShowDate = false;
    
    /**
     * These fields hold the views of the row bound most recently, which styleContents reads.
     */
    protected TextView mTitleTextView;
    protected TextView mTimeTextView;
    protected TextView mLocationTextView;
    protected ImageView mMyScheduleIndImageView;

    public ParentRowCursorAdapter(Context context, Cursor c, int layout, boolean autoRequery, boolean allowListItemClick) {
        super(context, c, layout, autoRequery, allowListItemClick );
    }

    public void setShowDate(boolean doShowDate) {
        mShowDate = doShowDate;
    }
    
	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {

		// Setup Cursor Object
		Event event = new Event(cursor);

		//Setup Views
        mTitleTextView = (TextView) view.findViewById(R.id.eventRowTitle);
        mTimeTextView = (TextView) view.findViewById(R.id.eventRowScheduledTime);
        mLocationTextView = (TextView) view.findViewById(R.id.eventRowLocation);
        mMyScheduleIndImageView = (ImageView) view.findViewById(R.id.eventMyScheduleInd);
	
		//Populate Views
		String eventTitle = event.getString("title");
		TextUtility.setText(mTitleTextView, eventTitle);

		String startTime = DateTimeExtensions.formatTime(event.getLong("startTime"));
		String endTime = DateTimeExtensions.formatTime(event.getLong("endTime"));

		// With the date shown, the date and the time span sit on two lines split by a newline.
		if (mShowDate) {
			String eventDate = DateTimeExtensions.formatDateString(event.getString("eventDate"), "EEEEE MMMMM dd");
			TextUtility.setText(mTimeTextView, eventDate + "\n" + startTime + " - " + endTime);
		} else {
			TextUtility.setText(mTimeTextView, startTime + " - " + endTime);
		}

		TextUtility.setText(mLocationTextView, Event.getEventLocationWithVenue(event));
		
		// The marker is visible only when myScheduleId is non-empty; INVISIBLE rather than GONE
		// keeps its space, so the row layout does not shift between rows.
		String myScheduleId = event.getString("myScheduleId");
		if (TextUtils.isEmpty(myScheduleId)) {
			mMyScheduleIndImageView.setVisibility(View.INVISIBLE);
		} else {
			mMyScheduleIndImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
		// The time text is bold here, unlike the normal time typeface in the header adapter.
		TextUtility.setTextStyle(mTimeTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.BOLD);
		TextUtility.setTextStyle(mLocationTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
		
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		// A FilterQueryProvider set on the adapter takes precedence, and in that case no count is
		// sent.
		if (getFilterQueryProvider() != null) {
			cursor = getFilterQueryProvider().runQuery(constraint);
		} else {
			// Search type 0 and every other type both filter by title.
			switch(getSearchType()) {
				case 0:
					cursor = Event.getEventsListFilterByTitle(constraint.toString());
					break;
				default:
					cursor = Event.getEventsListFilterByTitle(constraint.toString());
					break;
			}
			// Reports the number of matches through sendMessageHandle, which happens only on this
			// path.
			sendMessageHandle(cursor.getCount());
		}
		return cursor;
	}
}
