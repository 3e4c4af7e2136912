/*
 * Lists the events that have session Q&A, grouped under date headers, below a fixed instruction
 * row, and opens the question screen from them. onCreate stores a row-click listener in the
 * inherited onListClick field before anything else, and bindListViewContents later attaches that
 * listener to the list together with the adapter. setupActivity creates the instruction view that
 * styleViews and bindContents then fill in. Tapping an event passes its row id under "ID", the
 * center bar button opens the same screen with no id for a general question, and the right bar
 * button opens the search screen.
 */
package com.dralatix.conference.questionAndAnswer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.questionAndAnswer.adapter.QuestionAndAnswerHeaderRowAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * This is the Question and Answer Activity which displays the list of sessions from which a question can be asked.
 *
 */
public class QuestionAndAnswerActivity extends QMListActivity {
    /**
     * Log tag used when loading the event list fails.
     */
    private static final String TAG = QuestionAndAnswerActivity.class.getSimpleName();
    
    /** The list of events. */
    private ArrayList mListOfEvents = new ArrayList();
    
    /** The cursor. */
    private Cursor mCursor;
    
    /** The question and answer instruction text view. */
    private TextView mQAInstructionTextView;
    
    /** The adapter. */
    private BaseAdapter mAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
                
        // This must be assigned before the list contents are bound, because bindListViewContents
        // hands onListClick to the list view; the row id is forwarded under the key "ID" that the
        // details screen checks for.
        onListClick = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "QuestionAndAnswerDetails");
			}
        };
        // setupActivity has to run first, since it creates mQAInstructionTextView, which
        // styleViews and bindContents both use.
        setupActivity();
        styleViews();
        bindContents();
        setRowContentView(R.layout.events_row);
    }
    
    @Override
    protected void setupActivity(){
    	super.setupActivity();
    			
		// The row is inflated with no parent because it becomes a list header rather than part of
		// the activity layout.
		View genericRowView = getLayoutInflater().inflate(R.layout.list_generic_row, null);
		mQAInstructionTextView = (TextView)genericRowView.findViewById(R.id.rowTextTop);
		// Passing false as isSelectable keeps the instruction row from reacting to clicks; as a
		// header it still takes list position 0.
		mListView.addHeaderView(genericRowView, null, false);
    }
			    
	@Override
	@SuppressWarnings("unchecked")
    protected void bindListViewContents(int layoutId) {
    	// The cursor yields only events with session Q&A, sorted by title;
    	// getActiveRecordsAndHeaders then builds one list that mixes Header objects and Event
    	// records based on "eventDate", and the row adapter tells the two apart by type.
    	mCursor = Event.getEventsListWithSessionQAOrderByTitle();
    	try {
    		mListOfEvents = Event.getActiveRecordsAndHeaders(Event.class, mCursor, "eventDate", -1);
    		mAdapter = new QuestionAndAnswerHeaderRowAdapter(this, layoutId, R.layout.list_view_header, mListOfEvents, true, Event.class, mListView);
    		
    		mListView.setAdapter(mAdapter);
    		mListView.setOnItemClickListener(onListClick);
    	} catch (Exception e) {
    		Log.e(TAG, "Couldn't get event headers", e);
    	}    	
    }
	
	@Override
	protected void launchSearchView() {
		launchDetailsActivity(null, "QuestionAndAnswerSearch");
	}
	
	
	@Override
	public void onRightMiddleBarButtonClick(Context context, String id) {
		launchSearchView();
	}
	
	@Override
	public void onCenterMiddleBarButtonClick(Context context, String id) {
		//On center button, display the details page without a session
		//so a general question can be asked
		launchDetailsActivity(null, "QuestionAndAnswerDetails");
	}
    
    @Override
    protected void styleViews(){
		// The instruction text is one size step above the default, in the secondary color, with 0
		// passed as the style.
		TextUtility.setTextStyle(mQAInstructionTextView, QMDefaultStyleSheet.getDefaultTextSize() + 1, QMDefaultStyleSheet.getSecondaryColor(), 0);
    }
    
    @Override
    protected void bindContents(){
		TextUtility.setText(mQAInstructionTextView, getString(R.string.QuestionAndAnswer_instruction));
    }
    
}
