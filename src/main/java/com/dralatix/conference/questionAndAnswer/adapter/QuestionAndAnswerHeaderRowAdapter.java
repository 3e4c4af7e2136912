/*
 * Binds rows from a mixed list of Header and Event objects taken from the base adapter's qList.
 * bindViews checks each row's type: a header row shows its title reformatted as a date on the
 * stylesheet's header colors. An event row shows the title, a start-to-end time range and the
 * location, with colors, sizes and typefaces applied on every bind. The constructor only forwards
 * its arguments to QMHeaderRowArrayAdapter.
 */
package com.dralatix.conference.questionAndAnswer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Header;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QuestionAndAnswerHeaderRowAdapter extends QMHeaderRowArrayAdapter {
	
	public QuestionAndAnswerHeaderRowAdapter(Context context, int rowResourceId, int rowHeaderResourceId,
			ArrayList<?> list, boolean displayHeaderSectionSeparators,
			Class className, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list,
				displayHeaderSectionSeparators, className, lv);

	}
	

	
	@Override
	protected void bindViews(View row, int position){
        Object rowObject = qList.get(position);
        // Any object that is not a Header is cast to Event, so the list must hold only these two
        // types, or the cast throws ClassCastException.
        if (rowObject instanceof Header) {
        	Header qHeader = (Header) rowObject;

            TextView headerTextView = (TextView) row.findViewById(R.id.headerTextView);
            
            headerTextView.setBackgroundColor(QMDefaultStyleSheet.getEventRowHeaderBackgroundColor());
    		headerTextView.setTextColor(QMDefaultStyleSheet.getEventRowHeaderTextColor());
    		// The header's title is treated as a date string and reformatted with the pattern
    		// "EEEEE MMMMM dd".
    		headerTextView.setText(DateTimeExtensions.formatDateString(qHeader.getTitle(), "EEEEE MMMMM dd"));
        }else{
        	Event qEvent = (Event) rowObject;
        	// Views
            TextView titleTextView = (TextView) row.findViewById(R.id.eventRowTitle);
            TextView scheduledTimeTextView = (TextView) row.findViewById(R.id.eventRowScheduledTime);
            TextView locationTextView = (TextView) row.findViewById(R.id.eventRowLocation);

            // The styling is set again on each bind, so every event row gets the same colors,
            // sizes and typefaces whatever it showed before.
            TextUtility.setTextColor(titleTextView, QMDefaultStyleSheet.getPrimaryColor());
            TextUtility.setTextColor(scheduledTimeTextView, QMDefaultStyleSheet.getSecondaryColor());
            TextUtility.setTextColor(locationTextView, QMDefaultStyleSheet.getSecondaryColor());

            TextUtility.setTextSize(titleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
            TextUtility.setTextSize(scheduledTimeTextView, QMDefaultStyleSheet.getDefaultTextSize());
            TextUtility.setTextSize(locationTextView, QMDefaultStyleSheet.getDefaultTextSize());

    		titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    		scheduledTimeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            locationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            
            String formattedStartTime = DateTimeExtensions.formatTime(qEvent.getLong("startTime"));
            String formattedEndTime = DateTimeExtensions.formatTime(qEvent.getLong("endTime"));
            // For example, if formatTime returns "9:00 AM" and "10:00 AM", the row shows "9:00 AM
            // - 10:00 AM".
            String time = formattedStartTime + " - " + formattedEndTime;
            
    		titleTextView.setText(qEvent.getString("title"));
    		scheduledTimeTextView.setText(time);
    		
    		// The location text comes from Event.getEventLocationWithVenue and is set through
    		// TextUtility, unlike the title and time, which are set on the views directly.
    		TextUtility.setText(locationTextView, Event.getEventLocationWithVenue(qEvent));
        }
	}
	
}
