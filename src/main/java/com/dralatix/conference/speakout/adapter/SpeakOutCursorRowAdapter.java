/*
 * Binds each speak-out cursor row into a list row that shows the sender's full name, a sent time
 * and the message text, with the profile image hidden. bindContents runs once per row. It reads
 * the row into a SpeakOut, then resolves the sender through an attendee cache kept for the
 * adapter's lifetime, so each distinct attendeeId is built into an Attendee only once. The three
 * text-view fields keep the views from the most recent bind, and styleContents styles those views.
 * tearDown invalidates every cached attendee once the list no longer needs them.
 */
package com.dralatix.conference.speakout.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.SpeakOut;
import com.dralatix.utility.TextUtility;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SpeakOutCursorRowAdapter extends QMCursorAdapter{

	private ImageView profileImageView;

	private TextView left;
	private TextView right;
	private TextView content;
	
	/**
	 * Keyed by attendeeId and filled only in bindContents, with one entry per distinct sender.
	 * tearDown invalidates the entries but leaves them in the map.
	 */
	private Map<String, Attendee> mapOfAttendees = new HashMap<String, Attendee>();
	 
	public SpeakOutCursorRowAdapter(Context context, Cursor c, int itemRowResource,
			boolean allowListItemClick) {
		super(context, c, itemRowResource, allowListItemClick);
	}

	@Override
	protected void bindContents(View v, Context context, Cursor cursor) {


		left = (TextView)v.findViewById(R.id.lefttext);
		right = (TextView)v.findViewById(R.id.righttext);
		content = (TextView)v.findViewById(R.id.bottomtext);
		

		profileImageView = (ImageView)v.findViewById(R.id.userImageView);
		// The image is hidden on every row, so a recycled row never shows a leftover picture.
		profileImageView.setVisibility(View.GONE);
		
		
		SpeakOut qSpeakout = new SpeakOut(cursor);

		final String attendeeId = qSpeakout.getString("attendeeId");
		
		// A cache hit reuses the attendee from an earlier row. A null attendeeId is also a valid
		// HashMap key, so it gets a single cached Attendee of its own.
		Attendee qAttendee = mapOfAttendees.get(attendeeId);
		if(qAttendee==null){
			qAttendee = new Attendee(attendeeId);
			mapOfAttendees.put(attendeeId, qAttendee);
		}
		
		String firstName = qAttendee.getFullName();
		TextUtility.setText(left, firstName);
		
		// The sentTime value goes in as a long together with the "MMM d" pattern, which formats a
		// month abbreviation and day such as "Mar 5".
		String delayTime = DateTimeExtensions.showDelayedTimeFromDateTime(qSpeakout.getLong("sentTime"), "MMM d");
		TextUtility.setText(right, DateTimeExtensions.showDelayedTimeFromDateTime(qSpeakout.getLong("sentTime"), "MMM d"));
		
		TextUtility.setText(right, delayTime);
		
		TextUtility.setText(content, qSpeakout.getString("content"));
		
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextStyle(left, QMDefaultStyleSheet.getDefaultTextSize() - 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(right, QMDefaultStyleSheet.getDefaultTextSize() - 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(content, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	}

	/**
	 * Invalidates every Attendee created by this adapter and leaves the map itself in place.
	 */
	public void tearDown(){
		if(mapOfAttendees!=null){
			Collection<Attendee> attendees = mapOfAttendees.values();
			for (Attendee attendee : attendees) {
				attendee.invalidate();
			}
		}
	}
}
