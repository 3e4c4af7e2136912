/*
 * Binds rows of a sectioned list whose items are MySchedule records. Header rows show a formatted
 * day, and other rows look up the Event named by the record's objectId to show its title, time
 * range and location. The parent adapter asks isHeader to choose each row's type and calls
 * bindViews to fill it. getItemId supplies the id that click handling later receives.
 */
package com.dralatix.conference.event.myschedule;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyScheduleHeaderRowAdapter extends QMHeaderRowArrayAdapter {

	protected String TAG = MyScheduleHeaderRowAdapter.class.getSimpleName();
	

	public MyScheduleHeaderRowAdapter(Context context, int resource, int textViewResourceId, ArrayList<?> qList, boolean headers, Class headerClass, ListView lv){
		super(context, resource, textViewResourceId, qList, headers, headerClass, lv);
	}

	/**
	 * Each call builds a fresh Event from objectId and calls invalidate once its fields are read,
	 * so no Event is kept between rows.
	 */
	@Override
	protected void bindViews(View view, int position) {
		MySchedule mySchedule = (MySchedule)qList.get(position);		
		
		if(mySchedule.isHeader){
			TextView headerTextView = (TextView) view.findViewById(R.id.headerTextView);
			headerTextView.setBackgroundColor(QMDefaultStyleSheet.getEventRowHeaderBackgroundColor());
			headerTextView.setTextColor(QMDefaultStyleSheet.getEventRowHeaderTextColor());
			try {
				// The header date comes from the record's own "date"; when that is empty it falls
				// back to the linked Event's "eventDate".
				String eventDate = mySchedule.getString("date");
				if(TextUtils.isEmpty(eventDate)){
					Event event = new Event(mySchedule.getString("objectId"));
					eventDate = event.getString("eventDate");
					event.invalidate();
				}

				// The pattern spells out full weekday and month names, so a Friday in March
				// renders as "Friday March 07" in an English locale.
				headerTextView.setText(DateTimeExtensions.formatDateString(eventDate,"EEEEE MMMMM dd"));
			} catch (Exception e) {
				headerTextView.setText("");
			}	
		}else{
			Event event = new Event(mySchedule.getString("objectId"));
			TextView titleTextView = (TextView) view.findViewById(R.id.eventRowTitle);
			TextView timeTextView = (TextView) view.findViewById(R.id.eventRowScheduledTime);
			TextView locationTextView = (TextView) view.findViewById(R.id.eventRowLocation);
			
			TextUtility.setTextColor(titleTextView, QMDefaultStyleSheet.getPrimaryColor());
			TextUtility.setTextColor(timeTextView, QMDefaultStyleSheet.getSecondaryColor());
			TextUtility.setTextColor(locationTextView, QMDefaultStyleSheet.getSecondaryColor());
			
			// The title is drawn two size units larger than the time and location lines.
			TextUtility.setTextSize(titleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
			TextUtility.setTextSize(timeTextView, QMDefaultStyleSheet.getDefaultTextSize());
			TextUtility.setTextSize(locationTextView, QMDefaultStyleSheet.getDefaultTextSize());
			
			titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			timeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			locationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			
			String eventTitle = event.getString("title");
			titleTextView.setText(eventTitle);
			
			String startTime = DateTimeExtensions.formatTime(event.getLong("startTime"));
			String endTime = DateTimeExtensions.formatTime(event.getLong("endTime"));
			// Shows the time as "start - end", each part formatted from the Event's stored long
			// value.
			timeTextView.setText(startTime + " - " + endTime);

			TextUtility.setText(locationTextView, Event.getEventLocationWithVenue(event));
			event.invalidate();
		}
	}

	@Override
	public long getItemId(int position) {
		long l = 0;
		MySchedule s = (MySchedule)qList.get(position);
		if(s.isHeader){
			Log.d(TAG, "Header should not be clickable");
			l = position;
		}else{
			Event event = new Event(s.getString("objectId"));
			l = event.getLong("_id");
			event.invalidate();
		}
		return l;
	}

	@Override
	protected boolean isHeader(int position) {
		MySchedule schedule = (MySchedule)qList.get(position);
		return schedule.isHeader;
	}
}
