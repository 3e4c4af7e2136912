/*
 * Binds a list of Event items that mixes date header rows and event rows into list row views.
 * bindViews checks each item's isHeader flag: header rows get the style sheet's header colors and
 * the event's formatted date, while event rows get title, time span and location styled with style
 * sheet colors, sizes and typefaces. Whether the time text also carries the date depends on
 * whether the hosting context is an EventsTabActivity. getItemId and isHeader read the same qList
 * held by the superclass, so every position indexes into that list.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.event.EventsTabActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class EventHeaderRowAdapter extends QMHeaderRowArrayAdapter {
	
	/**
	 * Tag for Log output from this adapter.
	 */
	protected String TAG = EventHeaderRowAdapter.class.getSimpleName();
	
	/**
	 * Kept so bindViews can test the host's type; the superclass also receives it.
	 */
	private Context context;

	public EventHeaderRowAdapter(Context context, int rowResourceId, int rowHeaderResourceId, ArrayList<?> list, boolean paging, Class detailsActivity, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list, paging, detailsActivity, lv);
		this.context = context; 
	}
	
	@Override
	protected void bindViews(View view, int position) {
		
		

		// Every qList entry is cast to Event, so any other element type throws ClassCastException
		// here.
		Event event = (Event) qList.get(position);
		// Header items return early, so the event-row view ids are never looked up in a header
		// row.
		if(event.isHeader) {

			TextView headerTextView = (TextView) view.findViewById(R.id.headerTextView);
			headerTextView.setBackgroundColor(QMDefaultStyleSheet.getEventRowHeaderBackgroundColor());
			headerTextView.setTextColor(QMDefaultStyleSheet.getEventRowHeaderTextColor());
			String eventDate = DateTimeExtensions.formatDateString(event.getString("eventDate"), "EEEEE MMMMM dd");
			headerTextView.setText(eventDate);
			return;
			
		}

		TextView titleTextView = (TextView) view.findViewById(R.id.eventRowTitle);
		TextView timeTextView = (TextView) view.findViewById(R.id.eventRowScheduledTime);
		TextView locationTextView = (TextView) view.findViewById(R.id.eventRowLocation);
		TextUtility.setTextColor(titleTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(timeTextView, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(locationTextView, QMDefaultStyleSheet.getSecondaryColor());
		// The title is two units above the default size used for time and location, and bold, so
		// it stands out in the row.
		TextUtility.setTextSize(titleTextView, QMDefaultStyleSheet.getDefaultTextSize()+2);
		TextUtility.setTextSize(timeTextView, QMDefaultStyleSheet.getDefaultTextSize());
		TextUtility.setTextSize(locationTextView, QMDefaultStyleSheet.getDefaultTextSize());
		titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		timeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		locationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		String startTime = DateTimeExtensions.formatTime(event.getLong("startTime"));
		String endTime = DateTimeExtensions.formatTime(event.getLong("endTime"));
		String time;
		// Inside EventsTabActivity the date is left out and only start and end times joined by " -
		// " are shown; in any other host the date comes first, followed by a comma and the time
		// span.
		if(context instanceof EventsTabActivity) {
			time = startTime + " - " + endTime;
		} else {
			String eventDate = DateTimeExtensions.formatDateString(event.getString("eventDate"), "EEEEE MMMMM dd");
			time = eventDate + ", " + startTime + " - " + endTime;
		}
		titleTextView.setText(event.getString("title"));
		timeTextView.setText(time);
		TextUtility.setText(locationTextView, Event.getEventLocationWithVenue(event));
	}

	
	@Override
	public long getItemId(int position) {

		long id = 0;
		Event event = (Event) qList.get(position);
		// Headers carry no record id, so the position is returned instead and the log notes that
		// headers should not be clicked.
		if(event.isHeader) {
			Log.d(TAG,"Header should not be clickable");
			id = position;
		} else {
			// Event rows return their stored _id, so click handlers receive the record id rather
			// than the list position.
			id = event.getLong("_id");
		}

		return id;
	}

	@Override
	protected boolean isHeader(int position) {
		Event event = (Event) qList.get(position);
		return event.isHeader;
	}
}
