/*
 * Base cursor adapter for exhibitor rows. It also holds the static bindViews that the array-based
 * header adapters call, so cursor lists and array lists render exhibitor text the same way.
 * bindContents wraps the current cursor row in an Exhibitor and passes it to bindViews with the
 * configured show type. runQueryOnBackgroundThread serves filtering: a set FilterQueryProvider
 * takes precedence, otherwise the search type picks an Exhibitor query.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter {
	/**
	 * These are the show types read by bindViews. Any other value falls to the default branch and
	 * behaves like SHOW_NAME.
	 */
	public static final int SHOW_NAME = 0;
	public static final int SHOW_NAME_WITH_BOOTH_NUMBER = 1;

	public ParentRowCursorAdapter(Context context, Cursor c, int layoutTemplateResource, int showType, boolean isFullList) {
		super(context, c, layoutTemplateResource, isFullList);
		setShowType(showType);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Exhibitor exhibitor = new Exhibitor(cursor);
		bindViews(context, getShowType(), view, exhibitor);
	}

	@Override
	protected void styleContents() {

	}

	/**
	 * The view must contain exhibitorTitleTextView and boothNumberTextView. A NullPointerException
	 * during binding, for example when the booth view is missing, is caught and passed to
	 * showDebugMessage instead of propagating.
	 */
	public static void bindViews(Context context, int showType, View view, Exhibitor exhibitor) {
		TextView titleTV = (TextView) view.findViewById(R.id.exhibitorTitleTextView);
		TextView boothTV = (TextView) view.findViewById(R.id.boothNumberTextView);
		try
		{
			switch(showType){
			
			case SHOW_NAME:
			// An unknown show type such as 5 shows only the company name and hides the booth view.
			default:
				TextUtility.setText(titleTV, exhibitor.getString("company"));
				boothTV.setVisibility(View.GONE);
				break;
				
			case SHOW_NAME_WITH_BOOTH_NUMBER:
				TextUtility.setText(titleTV, exhibitor.getString("company"));
				String boothNumber = exhibitor.getString("boothNumber");
				// A null or empty booth number hides the booth view. A value like "12" shows
				// "Booth number: 12", and the view is set visible again in case an earlier bind
				// hid it.
				if(TextUtils.isEmpty(boothNumber)){
					TextUtility.setTextVisibility(boothTV, View.GONE);
				}else {
					TextUtility.setText(boothTV, "Booth number: " + exhibitor.getString("boothNumber"));
					boothTV.setVisibility(View.VISIBLE);
				}
				break;
			}
			// Styling runs after the switch, so both modes get the same look. The title is two
			// units above the default size (14 gives 16), bold, in the primary color.
			TextUtility.setTextStyle(titleTV, QMDefaultStyleSheet.getDefaultTextSize()+2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
			TextUtility.setTextStyle(boothTV, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
		}catch(NullPointerException e)
		{
			ActivityUtility.showDebugMessage(context, e.getMessage());
		}
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		if (getFilterQueryProvider() != null) {
			cursor = getFilterQueryProvider().runQuery(constraint);
		} else {
			// Search types map as follows: 0 is by name, 1 by country, 2 by location, 3 by booth
			// number, and 10 and 11 search exhibitors with landmarks by name or by booth number.
			// Any other value searches by name. The constraint must not be null here.
			switch (getSearchType()) {
			case 0:
				cursor = Exhibitor.getExhibitorsFilterByName(constraint.toString());
				break;
			case 1:
				cursor = Exhibitor.getExhibitorsFilterByCountry(constraint.toString());
				break;
			case 2:
				cursor = Exhibitor.getExhibitorsFilterByLocation(constraint.toString());
				break;
			case 3:
				cursor = Exhibitor.getExhibitorsFilterByNumberBooth(constraint.toString());
				break;
			case 10:
				cursor = Exhibitor.getExhibitorsWithLandmarkFilterByName(constraint.toString());
				break;
			case 11:
				cursor = Exhibitor.getExhibitorsWithLandmarkFilterByBoothNumber(constraint.toString());
				break;
			default:
				cursor = Exhibitor.getExhibitorsFilterByName(constraint.toString());
				break;
			}
	
			// The result count is reported only for these built-in queries, not when a filter
			// query provider supplied the cursor.
			sendMessageHandle(cursor.getCount());
		}
		return cursor;
	}
}
