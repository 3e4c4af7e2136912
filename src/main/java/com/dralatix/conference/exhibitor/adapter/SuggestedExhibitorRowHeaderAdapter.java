/*
 * Binds a sectioned list of suggested exhibitors. Each header shows the exhibitor's type. Each
 * item row shows the company name, an optional booth number and a completion mark when the
 * exhibitor is checked. Items are read from the parent's qList, and colors come from the
 * stylesheet.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SuggestedExhibitorRowHeaderAdapter extends QMHeaderRowArrayAdapter {
	private boolean unlock = true;
	private Context context;

	public SuggestedExhibitorRowHeaderAdapter(Context context, int rowResourceId, int rowHeaderResourceId, ArrayList<?> quickItems, boolean autoConfigure, Class returnClazz, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, quickItems, autoConfigure, returnClazz, lv);
		this.context = context;
	}

	protected void bindViews(View view, int position) {

		Exhibitor exhibitor = (Exhibitor) qList.get(position);
		if (exhibitor.isHeader) {
			int count = 0;
			for(int i = 0; i < qList.size(); i++){
				Exhibitor exhibit = (Exhibitor) qList.get(i);
				if(!exhibitor.isHeader){
					if(exhibit.type.equals(exhibitor.type)){
						if(exhibit.isChecked){
							count++;
						}
					}
				}
			}
			// The header text is the entry's type field. It is drawn in the exhibitor header text
			// color over the primary color, as in ExhibitorRowHeaderAdapter.
			String headerName = exhibitor.type;
			TextView mHeaderTV = (TextView) view.findViewById(R.id.headerTextView);
			TextUtility.setText(mHeaderTV, headerName);
			TextUtility.setTextColor(mHeaderTV, QMDefaultStyleSheet.getExhibitorRowHeaderTextColor());
			mHeaderTV.setBackgroundColor(QMDefaultStyleSheet.getPrimaryColor());		
		} else {
			TextView titleTV = (TextView) view.findViewById(R.id.exhibitorTitleTextView);
			TextView boothTV = (TextView) view.findViewById(R.id.boothNumberTextView);
			// Both the title and the booth text use the primary color, unlike the shared
			// bindViews, which uses the secondary color for the booth line.
			TextUtility.setTextColor(titleTV, QMDefaultStyleSheet.getPrimaryColor());
			TextUtility.setTextColor(boothTV, QMDefaultStyleSheet.getPrimaryColor());
			ImageView mRowCompleteInd = (ImageView) view.findViewById(R.id.exhibitorRowCompleteInd);
			// The completion mark is shown for checked exhibitors and hidden otherwise.
			if(exhibitor.isChecked){
				mRowCompleteInd.setVisibility(View.VISIBLE);
			} else {
				mRowCompleteInd.setVisibility(View.GONE);
			}
			// The row is bound here directly rather than through ParentRowCursorAdapter.bindViews.
			// So no NullPointerException is caught, and the bold, enlarged title style is not
			// applied.
			TextUtility.setText(titleTV, exhibitor.getString("company"));
			String boothNumber = exhibitor.getString("boothNumber");
			if(TextUtils.isEmpty(boothNumber)){
				// An empty booth number hides the booth view; a row with a number shows it again.
				TextUtility.setTextVisibility(boothTV, View.GONE);
			}else {
				TextUtility.setTextVisibility(boothTV, View.VISIBLE);
				TextUtility.setText(boothTV, "Booth number: " + exhibitor.getString("boothNumber"));
			}
		}
	}
}
