/*
 * Shows each cursor row as an Event title in bold, in the primary color, two size steps above the
 * default. bindContents builds an Event from the current cursor row and stores its title view in
 * mTitleTextView. styleContents styles that stored view, so it acts on whichever row was bound
 * last and depends on bindContents having run before it.
 */
package com.dralatix.conference.questionAndAnswer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

public class QuestionAndAnswerRowCursorAdapter extends QMCursorAdapter {
	
	protected String TAG = QuestionAndAnswerRowCursorAdapter.class.getSimpleName(); 
	
	// Views
    private TextView mTitleTextView = null;
    
    private String startTime = "";
    private String endTime = "";
    
    
    /**
     * Instantiates a new cursor adapter for question and answer row.
     *
     * @param context the context
     * @param c the cursor
     * @param layout the layout
     */
    public QuestionAndAnswerRowCursorAdapter(Context context, Cursor c, int layout) {
    	super(context, c, layout, true, true);
	}
    
    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
    	// The Event reads from the cursor's current position, so it reflects only the row being
    	// bound.
    	Event event = new Event(cursor);
    	
        // The view is kept in a field so that styleContents, which takes no view argument, can
        // style it.
        mTitleTextView = (TextView) view.findViewById(R.id.listSubtitleRowTitle);
        
    	
		TextUtility.setText(mTitleTextView, event.getString("title"));
    }
    
    @Override
    protected void styleContents(){
		TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
    }
}
