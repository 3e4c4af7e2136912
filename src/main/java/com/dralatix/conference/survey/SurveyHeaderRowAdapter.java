/*
 * Binds a mixed list of Header entries and SurveySession records to list rows. Header rows get the
 * stylesheet's header text and bar colours; survey rows show the survey title, plus the event's
 * date, times and title when the session is tied to an event, and a grey background with a
 * completion indicator when completed. Item ids come from the session records, with 0 for headers,
 * and feed the click handling of the hosting list.
 */
package com.dralatix.conference.survey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SurveyHeaderRowAdapter extends QMHeaderRowArrayAdapter<Object> {

	/**
	 * Shared by every bind call and reassigned on each one, so they only refer to the row
	 * currently being bound.
	 */
	private TextView mTimeTextView, mTitleTextView, mLocationTextView,
			mHeaderTextView;
	private ImageView mRowCompleteInd;
	private String TAG = SurveyHeaderRowAdapter.class.getSimpleName();
	
	public SurveyHeaderRowAdapter(
			Context context,
			int rowResourceId,
			int rowHeaderResourceId,
			ArrayList<?> list,
			boolean displayHeader,
			Class<? extends ActiveRecord> recordClass,
			ListView lv
			) {
		
		super(context,
				rowResourceId,
				rowHeaderResourceId,
				list,
				displayHeader,
				recordClass,
				lv
				);
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Returning false lets the list check each position separately, so some rows need not be
		// clickable.
		return false;
	}
	
	@Override
	public long getItemId(int position) {
		
		// Headers, and any lookup that throws one of the caught exceptions, leave the id at 0.
		long id = 0L;
		try {
			if(!isHeader(position)){
				SurveySession ss = (SurveySession) super.getItem(position); 
				id = ss.getId();
			}
			else {
				Log.d(TAG, "Header should not be clickable");
			}
		} catch(SecurityException se){
			   Log.d(TAG, se.getMessage());
		} catch(IllegalArgumentException iae){
			Log.d(TAG, iae.getMessage());
		}
		return id;
	}
	
	@Override
	protected void bindViews(View v, int id) {
		// Indexes the shared list directly, so id here is a list position, not a record id.
		Object o = qList.get(id);

		if (Header.class.isInstance(o)) {

			// handle view
			Header header = (Header) o;

			mHeaderTextView = (TextView) v
					.findViewById(R.id.headerTextView);

			TextUtility.setText(mHeaderTextView, header.getTitle());
			TextUtility.setTextColor(mHeaderTextView, QMDefaultStyleSheet.getRowHeaderTextColor());
			TextUtility.setTextBackgroundColor(mHeaderTextView, QMDefaultStyleSheet.getBarTintColor());
			
		}else {
		SurveySession info = (SurveySession) o; 
		mTimeTextView = (TextView) v.findViewById(R.id.surveyRowTime);
		mTitleTextView = (TextView) v.findViewById(R.id.surveyRowTitle);
		mLocationTextView = (TextView) v.findViewById(R.id.surveyRowLocation);
		mRowCompleteInd = (ImageView) v.findViewById(R.id.surveyRowCompleteInd);

		TextUtility.setTextColor(mTimeTextView, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mLocationTextView, QMDefaultStyleSheet.getSecondaryColor());

		mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Titles are two units larger than the default size, for example 16 when the stylesheet
		// default is 14.
		TextUtility.setTextSize(mTitleTextView,QMDefaultStyleSheet.getDefaultTextSize() + 2);
		
		mTimeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextUtility.setTextSize(mTimeTextView,QMDefaultStyleSheet.getDefaultTextSize());
		
		mLocationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		TextUtility.setTextSize(mLocationTextView,QMDefaultStyleSheet.getDefaultTextSize());
		
		// All three fields are made visible again because a row view can be bound again for
		// another item, and the non-event branch below hides two of them.
		mTimeTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setVisibility(View.VISIBLE);
		mLocationTextView.setVisibility(View.VISIBLE);

		// fill in content
		Survey survey = new Survey(info.getString("surveyId"));

		if (!survey.exists()) {
			Log.e(TAG, "Survey doesn't exist with Id "
					+ info.getString("surveyId"));
		} else {

			// A session not tied to an event shows only the survey title.
			if (!info.isEventSurveySession()) {
				TextUtility.setText(mTitleTextView, survey.getString("title"));
				mTimeTextView.setVisibility(View.GONE);
				mLocationTextView.setVisibility(View.GONE);
			} else {
				Event event = new Event(info.getString("eventId"));

				// get date, startTime, endTime, and title
				String date = DateTimeExtensions.formatDateString(event.getString("eventDate"),
						"MMM d");

				String startTime = DateTimeExtensions.formatTime(event.getLong("startTime"));

				String endTime = DateTimeExtensions.formatTime(event.getLong("endTime"));

				String title = event.getString("title");
				// With a date the line reads like "Mar 5 - start - end"; an empty formatted date
				// clears the line, times included.
				if (!date.equals(""))
					TextUtility.setText(mTimeTextView,
							date + " - " + startTime + " - " + endTime);
				else
					TextUtility.setText(mTimeTextView, "");
				TextUtility.setText(mTitleTextView, survey.getString("title"));

				// The location view carries the event title, not a place.
				TextUtility.setText(mLocationTextView, title);
				event.invalidate();
			}

			if (info.isCompleted("")) {
				// Completed rows are greyed and marked; other rows have the background cleared.
				v.setBackgroundColor(Color.LTGRAY);
				mRowCompleteInd.setVisibility(View.VISIBLE);
			} else {
				v.setBackgroundColor(Color.TRANSPARENT);
				// INVISIBLE keeps the indicator's space, so completed and open rows keep the same
				// layout.
				mRowCompleteInd.setVisibility(View.INVISIBLE);
			}
		}
	}
}
}
