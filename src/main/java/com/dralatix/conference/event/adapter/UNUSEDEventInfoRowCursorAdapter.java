/*
 * Cursor adapter that inflates the given layout for each row and fills three text views from fixed
 * column positions. bindView sets column 1 as the title, formats columns 2 and 3 as start and end
 * times, and joins columns 4 and 5 with " - " for the location, so the cursor must expose them in
 * that order. Filtering falls back to matching event descriptions when no filter provider is set.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.model.Event;

@Deprecated
public class UNUSEDEventInfoRowCursorAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;
    private int layout;
    /**
     * getCursor returns this field, which is set in the constructor or by setCursor, rather than
     * the base class's own cursor.
     */
    private Cursor cursor;

    public UNUSEDEventInfoRowCursorAdapter(Context context, Cursor c, int layout) {
        super(context, c);
        mInflater = LayoutInflater.from(context); 
        this.layout = layout;
        setCursor(c);
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) { 
        // attachToRoot is false: the parent supplies layout parameters only and the list attaches
        // the view.
        View v = mInflater.inflate(layout, parent, false);
        return v;
    }

    public void bindView(View v, Context context, Cursor cursor) {
  
    	TextView titleTextView = (TextView) v.findViewById(R.id.eventRowTitle);
    	
    	try {
    		titleTextView.setText(cursor.getString(1));	
    		TextView timeTextView = (TextView) v.findViewById(R.id.eventRowScheduledTime);
    		timeTextView.setText(DateTimeExtensions.formatTime(cursor.getLong(2)) + " - " + DateTimeExtensions.formatTime(cursor.getLong(3)));
        	TextView locationTextView = (TextView) v.findViewById(R.id.eventRowLocation);
    	    locationTextView.setText(cursor.getString(4) + " - " + cursor.getString(5));
    	} catch (Exception e) {
    	
    	}
    }

    public void setCursor(Cursor c) {
    	cursor = c;
    }
    
    public Cursor getCursor() {
    	return cursor;
    }
    
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // Without a provider, the constraint text is matched against event descriptions.
        return Event.getEventsListFilterByDescription(constraint.toString());
    }
}
