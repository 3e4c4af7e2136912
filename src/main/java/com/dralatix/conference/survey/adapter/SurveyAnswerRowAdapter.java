/*
 * Renders each SurveyAnswer in the list held by QMHeaderRowArrayAdapter as a checkable row, and
 * flips that answer's selected flag when the row is tapped. The flag lives on the SurveyAnswer
 * object itself, so a toggle survives redraws, and notifyDataSetChanged makes bindViews run again
 * so the check mark follows the flag.
 */
package com.dralatix.conference.survey.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.SurveyAnswer;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SurveyAnswerRowAdapter extends QMHeaderRowArrayAdapter {

	  protected CheckedTextView qTitleTextView;

	  public SurveyAnswerRowAdapter(Context context, int rowResourceId, int rowHeaderResourceId, ArrayList<?> list, boolean displayHeader, Class className, ListView lv) {
	    super(context, rowResourceId, rowHeaderResourceId, list, displayHeader, className, lv);

	  }
	  @Override
	  public boolean areAllItemsEnabled() {
		// Returning false tells the list that some rows may be disabled, so it consults isEnabled
		// for each position instead of treating every row as enabled.
		return false;
	  }
	  
	  @Override
	  protected void bindViews(View view, int position) {
		  
	    final SurveyAnswer sa  = (SurveyAnswer) qList.get(position);
	    qTitleTextView = (CheckedTextView) view.findViewById(R.id.surveyAnswerText1);
	    
	    qTitleTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
	    TextUtility.setTextSize(qTitleTextView, QMDefaultStyleSheet.getDefaultTextSize());
	    TextUtility.setText(qTitleTextView, sa.getString("title"));
	    qTitleTextView.setChecked(sa.selected);
	    
	    view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An unchecked answer becomes selected and a second tap clears it again; the
				// redraw then re-runs bindViews with the new value.
				sa.selected =! sa.selected;
				notifyDataSetChanged();
			}
		});
	   
	  }

	}
