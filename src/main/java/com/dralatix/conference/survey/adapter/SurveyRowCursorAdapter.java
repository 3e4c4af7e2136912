/*
 * Shows one row per survey session from a cursor: the linked event's date and times, the survey
 * title, the event location, and whether the session is completed. For each row it loads the Event
 * and the Survey through ids stored on the session, fills the text views, and then releases both
 * models with invalidate. styleContents colours the view fields that bindContents assigned last.
 */
package com.dralatix.conference.survey.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.TextUtility;

public class SurveyRowCursorAdapter extends QMCursorAdapter {

  @SuppressWarnings("unused")
  private static final String TAG = SurveyRowCursorAdapter.class.getSimpleName();
  
  protected TextView mTimeTextView;
  protected TextView mTitleTextView;
  protected TextView mLocationTextView;
  protected ImageView mRowCompleteInd;
  
  public SurveyRowCursorAdapter(Context context, Cursor c, int layout, boolean allowListItemClick) {
    super(context, c, layout, allowListItemClick);
  }

  @Override
  protected void bindContents(View view, Context context,Cursor cursor) {
    SurveySession link = new SurveySession(cursor);
    mTimeTextView = (TextView) view.findViewById(R.id.surveyRowTime);
    mTitleTextView = (TextView) view.findViewById(R.id.surveyRowTitle);
    mLocationTextView = (TextView) view.findViewById(R.id.surveyRowLocation);
    mRowCompleteInd = (ImageView) view.findViewById(R.id.surveyRowCompleteInd);
    // Bind Relation with Event and Survey
    Event event;
    Survey survey;
    // A NullPointerException anywhere in these lookups is swallowed, so text views not yet reached
    // keep whatever they held, and the completed state below is still applied.
    try {
      event = new Event(link.getString("eventId"));
      String date = DateTimeExtensions.formatDateString(event.getString("eventDate"), "MMM d");
      String startTime = DateTimeExtensions.formatTime(event.getLong("startTime"));
      String endTime = DateTimeExtensions.formatTime(event.getLong("endTime"));
      survey = new Survey(link.getString("surveyId"));
      String title = survey.getString("title");
      
      // The line reads "<date> - <start> - <end>" with the date formatted as "MMM d"; an empty
      // formatted date blanks the whole line even when both times are present.
      if (!date.equals("")) {
        TextUtility.setText(mTimeTextView, date + " - " + startTime + " - " + endTime);
      } else {
        TextUtility.setText(mTimeTextView, "");
      }

      TextUtility.setText(mTitleTextView, title);
      TextUtility.setText(mLocationTextView, event.getString("location"));
      event.invalidate();
      survey.invalidate();
    } catch (NullPointerException e) {
      // do nothing
    }

    if (link.isCompleted("")) {
      // Completed sessions get an opaque grey background and a visible indicator, and the other
      // rows are set back to white with the indicator hidden; both branches set both values
      // because the list reuses row views.
      view.setBackgroundColor(0xFFCCCCCC);
      mRowCompleteInd.setVisibility(View.VISIBLE);
    } else {
      view.setBackgroundColor(0xFFFFFFFF);
      mRowCompleteInd.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  protected void styleContents() {
    TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
    TextUtility.setTextColor(mTimeTextView, QMDefaultStyleSheet.getSecondaryColor());
    TextUtility.setTextColor(mLocationTextView, QMDefaultStyleSheet.getSecondaryColor());
  }
}
