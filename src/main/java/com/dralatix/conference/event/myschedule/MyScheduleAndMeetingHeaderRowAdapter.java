/*
 * Binds a mixed list of Header, Meeting and MySchedule items into list rows with a header line and
 * time, title and location lines. Each constructor pre-styles four ViewUtility helpers, one per
 * text view, and bindViews attaches them to each recycled row view. MySchedule entries hold only
 * an objectType and objectId, so the matching Event or Meeting is loaded on every bind and
 * invalidated once its fields are copied. getItemId returns the database _id of the referenced
 * record, falling back to the position for headers.
 */
package com.dralatix.conference.event.myschedule;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.utility.ViewUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class MyScheduleAndMeetingHeaderRowAdapter extends QMHeaderRowArrayAdapter{
	protected String TAG = MyScheduleAndMeetingHeaderRowAdapter.class.getSimpleName();
	
	/**
	 * Hold the views most recently bound; bindViews overwrites them on every call, so they carry
	 * no state from one row to the next.
	 */
	private TextView mHeaderTextView = null;
	private TextView mTimeTextView = null;
	private TextView mTitleTextView = null;
	private TextView mLocationTextView = null;
	
	private ViewUtility mHeaderTextViewUtility = null;
	private ViewUtility mTimeTextViewUtility = null;
	private ViewUtility mTitleTextViewUtility = null;
	private ViewUtility mLocationTextViewUtility = null;
	
	/**
	 * Scratch strings shared by every row and overwritten on each bind.
	 */
	private String startTime = "";
	private String endTime = "";
	
	public MyScheduleAndMeetingHeaderRowAdapter(Context context, int rowResourceId, ArrayList<?> contents, boolean headersDisplayed, Class<?> className, ListView mListView) {
		super(context, rowResourceId,0,contents,headersDisplayed,className,mListView);
		
		// Headers are bold on the bar tint with text 2 points above the default size; the title is
		// bold in the primary color and also 2 points larger; time and location are normal text in
		// the secondary color.
		mHeaderTextViewUtility = new ViewUtility(context,R.id.rowTextHeader).setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor()).setTextBackgroundColor(QMDefaultStyleSheet.getBarTintColor()).setTextSize(QMDefaultStyleSheet.getDefaultTextSize()+2F).setTextStyle(Typeface.BOLD).setTextGravity(Gravity.LEFT);
		mTimeTextViewUtility = new ViewUtility(context,R.id.rowTextTop).setTextColor(QMDefaultStyleSheet.getSecondaryColor()).setTextSize(QMDefaultStyleSheet.getDefaultTextSize()).setTextStyle(Typeface.NORMAL).setTextGravity(Gravity.LEFT);
		mTitleTextViewUtility = new ViewUtility(context,R.id.rowTextCenter).setTextColor(QMDefaultStyleSheet.getPrimaryColor()).setTextSize(QMDefaultStyleSheet.getDefaultTextSize()+2F).setTextStyle(Typeface.BOLD).setTextGravity(Gravity.LEFT);
		mLocationTextViewUtility = new ViewUtility(context,R.id.rowTextBottom).setTextColor(QMDefaultStyleSheet.getSecondaryColor()).setTextSize(QMDefaultStyleSheet.getDefaultTextSize()).setTextStyle(Typeface.NORMAL).setTextGravity(Gravity.LEFT);
	}

	/**
	 * Hashtable-backed variant with the same styling as the list constructor, so a style change
	 * has to be made in both.
	 */
	public MyScheduleAndMeetingHeaderRowAdapter(Context context, int rowResourceId, Hashtable<String,Object> contents, boolean headersDisplayed,ListView listView){
		super(context, rowResourceId, 0, contents, headersDisplayed, listView);
		
		mHeaderTextViewUtility = new ViewUtility(context,R.id.rowTextHeader).setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor()).setTextBackgroundColor(QMDefaultStyleSheet.getBarTintColor()).setTextSize(QMDefaultStyleSheet.getDefaultTextSize()+2F).setTextStyle(Typeface.BOLD).setTextGravity(Gravity.LEFT);
		mTimeTextViewUtility = new ViewUtility(context,R.id.rowTextTop).setTextColor(QMDefaultStyleSheet.getSecondaryColor()).setTextSize(QMDefaultStyleSheet.getDefaultTextSize()).setTextStyle(Typeface.NORMAL).setTextGravity(Gravity.LEFT);
		mTitleTextViewUtility = new ViewUtility(context,R.id.rowTextCenter).setTextColor(QMDefaultStyleSheet.getPrimaryColor()).setTextSize(QMDefaultStyleSheet.getDefaultTextSize()+2F).setTextStyle(Typeface.BOLD).setTextGravity(Gravity.LEFT);
		mLocationTextViewUtility = new ViewUtility(context,R.id.rowTextBottom).setTextColor(QMDefaultStyleSheet.getSecondaryColor()).setTextSize(QMDefaultStyleSheet.getDefaultTextSize()).setTextStyle(Typeface.NORMAL).setTextGravity(Gravity.LEFT);
	}

	@Override
	protected void bindViews(View view, int position) {
		Object obj = getItem(position);
		
		// One view serves both kinds of item, so each branch shows its own layout and hides the
		// other.
		if(isHeader(position)){
			Header header = (Header) obj;
			
			mRowRelativeLayout.setVisibility(View.GONE);
			mHeaderRelativeLayout.setVisibility(View.VISIBLE);
			
			mHeaderTextView = mHeaderTextViewUtility.setView(view).getTextView();
			mHeaderTextView.setVisibility(View.VISIBLE);
			
			// "primary" headers carry their own colors and a plain title; any other header holds a
			// date string, shown as full weekday name, full month name and two-digit day of month.
			// If setting the title throws, the text is cleared.
			if(header.getType().equals("primary")){
				mHeaderTextView.setBackgroundColor(header.getBackgroundColor());
				mHeaderTextView.setTextColor(header.getTitleColor());
				
				try{
					mHeaderTextView.setText(header.getTitle());
				} catch (Exception e){
					mHeaderTextView.setText("");
				}
			} else {
				mHeaderTextView.setBackgroundColor(QMDefaultStyleSheet.getBarTintColor());
				mHeaderTextView.setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor());
				
				try{
					mHeaderTextView.setText(DateTimeExtensions.formatDateString(header.getTitle(), "EEEEE MMMMM dd"));
				} catch (Exception e){
					mHeaderTextView.setText("");
				}
			}
		} else {
			mRowRelativeLayout.setVisibility(View.VISIBLE);
			mHeaderRelativeLayout.setVisibility(View.GONE);

			// Meetings in the list are drawn straight from their own fields; everything else is
			// treated as a MySchedule entry.
			if(Meeting.class.isInstance(obj)){

				Meeting meeting = (Meeting) obj;
				
				startTime = DateTimeExtensions.formatTime(meeting.getLong("startTime"));
				endTime = DateTimeExtensions.formatTime(meeting.getLong("endTime"));
				mTimeTextView = mTimeTextViewUtility.setView(view).setText(startTime + " - " + endTime).getTextView();
				mTitleTextView = mTitleTextViewUtility.setView(view).setText(meeting.getString("title")).getTextView();
				mLocationTextView = mLocationTextViewUtility.setView(view).setText(meeting.getString("location")).getTextView();
				
			} else {

				MySchedule mySchedule = (MySchedule) obj;
				
				// The referenced record is found by comparing objectType with the table object
				// names; if it matches neither, this row's text views are not set on this pass.
				if(mySchedule.getString("objectType").equals(Database.TABLES_INFO.TABLES.Events.getObjectName())){
					Event event = new Event(mySchedule.getString("objectId"));
					
					startTime = DateTimeExtensions.formatTime(event.getLong("startTime"));
					endTime = DateTimeExtensions.formatTime(event.getLong("endTime"));
					mTimeTextView = mTimeTextViewUtility.setView(view).setText(startTime + " - " + endTime).getTextView();
					mTitleTextView = mTitleTextViewUtility.setView(view).setText(event.getString("title")).getTextView();
					mLocationTextView = mLocationTextViewUtility.setView(view).setText(Event.getEventLocationWithVenue(event)).getTextView();
					
					// The temporary Event is invalidated once its values are in the views.
					event.invalidate();
				} else if(mySchedule.getString("objectType").equals(Database.TABLES_INFO.TABLES.Meetings.getObjectName())){
					Meeting meeting = new Meeting(mySchedule.getString("objectId"));
					
					startTime = DateTimeExtensions.formatTime(meeting.getLong("startTime"));
					endTime = DateTimeExtensions.formatTime(meeting.getLong("endTime"));
					mTimeTextView = mTimeTextViewUtility.setView(view).setText(startTime + " - " + endTime).getTextView();
					mTitleTextView = mTitleTextViewUtility.setView(view).setText(meeting.getString("title")).getTextView();
					mLocationTextView = mLocationTextViewUtility.setView(view).setText(meeting.getString("location")).getTextView();
					
					meeting.invalidate();
				}

			}
		}
	}

	@Override
	public long getItemId(int position) {
		Class<MySchedule> c = MySchedule.class;
		Object obj = getItem(position);
		
		// Header items keep their position as the id.
		long l = position;

		if(c.isInstance(obj)){
			MySchedule s = (MySchedule)obj;
			// Any MySchedule whose objectType is not the Meetings name is looked up as an Event.
			if(s.getString("objectType").equals(Database.TABLES_INFO.TABLES.Meetings.getObjectName())){
				Meeting m = new Meeting(s.getString("objectId"));
				l = m.getLong("_id");
			} else {
				Event event = new Event(s.getString("objectId"));
				l = event.getLong("_id");
				
				event.invalidate();
			}
		} else if(Meeting.class.isInstance(obj)){
			Meeting m = (Meeting)obj;
			// A Meeting item is reloaded by its "meetingId" field, and its id is read with getId
			// rather than from the "_id" column.
			Meeting meeting = new Meeting(m.getString("meetingId"));
			l = meeting.getId();
			
			meeting.invalidate();
		}
		
		return l;
	}

}
