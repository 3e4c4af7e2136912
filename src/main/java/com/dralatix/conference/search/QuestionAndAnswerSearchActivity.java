/*
 * Provides a search screen limited to events that have session Q&A. As the user types, the text
 * watcher passes the text to a Filter, which queries matching events on its worker thread and
 * then, on publish, refills the header-row adapter with an "Events" header followed by those
 * events. After refilling, it shows either the list or an empty message. Tapping a row picks a
 * details component from the row's model type and launches it with the row id. The base onCreate
 * builds the views and calls setupActionItems and setupAdapters before this class's onCreate body
 * reads the intent extras.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.adapter.UniversalSearchHeaderRowAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.Speaker;

import java.util.ArrayList;
import java.util.Iterator;

public class QuestionAndAnswerSearchActivity extends SearchActivity {
    
    private static final String TAG = QuestionAndAnswerSearchActivity.class.getSimpleName();
    
    //These are "enums" that can be used to determine the kind of search scope
    //the user wants.
    private static final int SEARCH_EVENTS = 1; 

    private static final String HINT_SEARCH_EVENTS = "Search for Q&A";
    /**
     * Rows handed to mAdapter; setupAdapters replaces it with a new list, and the click listener
     * reads rows from it by position.
     */
    private ArrayList listOfItems = new ArrayList();
    
    protected QMHeaderRowArrayAdapter mAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Check the bundle and look at what search scope should be currently loaded.
        //Default to search events
        Bundle bundle = getIntent().getExtras();
        // An index other than SEARCH_EVENTS keeps the layout's hint but is still stored in
        // mCurrentState. With no extras, the generic hint is shown and the state falls back to
        // SEARCH_EVENTS.
        if (bundle != null && bundle.containsKey(QMBundleKeys.SEARCH_INDEX)) {
            int index = bundle.getInt(QMBundleKeys.SEARCH_INDEX);
            switch (index) {
                case SEARCH_EVENTS: {
                    mSearchEditText.setHint(HINT_SEARCH_EVENTS);
                    break;
                }
                default: {
                    break;
                }
            }
            mCurrentState = index;
        } else {
            mSearchEditText.setHint("Search"); //$NON-NLS-1$
            mCurrentState = SEARCH_EVENTS;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String enteredText = mSearchEditText.getText().toString();
        if(!TextUtils.isEmpty(enteredText)){
        }
    }
    
    public void setupActionItems() {
        //Just allow the button to do nothing because users can only search events.
        mSearchScopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Do Nothing
            }
        });
        // The button is hidden as well, since there is only one scope to choose.
        mSearchScopeButton.setVisibility(View.GONE);

    }

    @Override
    public void setupAdapters() {
    	// This class does not assign mCurrentAdapter, which is why getSearchListTextWatcher is
    	// overridden below to filter through mAdapter instead.
    	listOfItems = new ArrayList();
    	mAdapter = new UniversalSearchHeaderRowAdapter(this, R.layout.list_generic_header, R.layout.list_generic_header, listOfItems, true, Object.class, mSearchListView);
    	
        mSearchListView.setAdapter(mAdapter);
        // The filter decides the rows: each keystroke goes through getSearchFilter, and it
        // rebuilds the whole adapter content.
        mAdapter.setFilter(getSearchFilter());
        // Scrolling the results hides the keyboard so more rows are visible.
        mSearchListView.setOnScrollListener(getHideKeyboardOnScrollListener());
    }

    @Override
    public AdapterView.OnItemClickListener getListItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Rows that are not ActiveRecord instances, such as a plain header row, produce no
            	// action.
            	Object qObj = listOfItems.get(position);
		    	if(qObj instanceof ActiveRecord){
		    		ActiveRecord qActiveRecord = (ActiveRecord) qObj;
		    		Bundle bundle = new Bundle();
		    		bundle.putLong("ID", id);
		    		
		    		// The details component is chosen from the record's type; a type matching none
		    		// of the five checks leaves it empty, and nothing is launched.
		    		String detailComponent = "";
		    		
		    		if(qActiveRecord instanceof Event){
		    			detailComponent = "QuestionAndAnswerDetails";
		    		}else if(qActiveRecord instanceof Speaker){
		    			detailComponent = "SpeakerDetails";
		    		}else if(qActiveRecord instanceof Attendee){
		    			detailComponent = "AttendeeDetails";
		    		}else if(qActiveRecord instanceof Exhibitor){
		    			detailComponent = "ExhibitorDetails";
		    		}else if(qActiveRecord instanceof Document){
		    			detailComponent = "DocumentDetails";
		    		}
		    		
		    		if(!TextUtils.isEmpty(detailComponent)){
		    			launchDetailsActivity(bundle, detailComponent);
		    		}	
		    	}
            }
        
        };
    }
    

    @Override
    protected void bindContents() {
        
    }

    @Override
    protected void styleViews() {
        
    }

    @Override
    protected TextWatcher getSearchListTextWatcher() {
        // Every edit, including deleting back to empty text, is sent to the filter; empty text
        // yields an empty list and the "No Results Found." message.
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Protect against mAdapter being null 
            	if (mAdapter != null && mAdapter.getFilter() != null)
            		mAdapter.getFilter().filter(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
    
    @Override
    public String[] getAnalyticsParams() {
        String state = "";
        
        return new String[] {state};
    }
    
    
    /**
     * Filters the events with session Q&A by title, using the typed text.
     * @return the filter that fills the list with an "Events" header and the matching events
     */
    private Filter getSearchFilter(){
   	  return new Filter() {
          @Override
          protected void publishResults(CharSequence constraint, Filter.FilterResults results) {//constraint: the value the user typed in the editText
              // Copying the results before clearing the adapter keeps the loop independent of the
              // list that clear() empties.
              ArrayList resultingList = (ArrayList) results.values;
              ArrayList temp= new ArrayList(resultingList);
              mAdapter.clear();
              Iterator iter = temp.iterator();
                
              while(iter.hasNext()){
              	Object qObj = iter.next();
                      mAdapter.add(qObj);
              }
              mAdapter.notifyDataSetChanged();
              // With zero rows this shows the empty message instead of the list; for example, text
              // matching two events gives three rows: the header plus both events.
              setListAdapter(mAdapter, "No Results Found.");
          }
          
          @Override
          protected Filter.FilterResults performFiltering(CharSequence constraint) {
              Filter.FilterResults results = new Filter.FilterResults();
             
              // Whitespace-only text such as "   " trims to empty and is treated like no text, so
              // no query runs.
              if (TextUtils.isEmpty(constraint) || TextUtils.isEmpty(constraint.toString().trim())) {
                  results.values = new ArrayList();
                  results.count = 0;
              } else {
            	  // performFiltering runs on the Filter's worker thread, so it builds a separate
            	  // list and leaves listOfItems, the list that also backs the adapter, to the UI thread.
            	  ArrayList filteredItems = new ArrayList();
            	  
            	  Header eventHeader = new Header("Events", "");
	              Cursor eventCursor = Event.getEventsListWithSessionQAFilterByTitle(constraint.toString());
	              ArrayList<Event> listOfEvents = Event.getEvents(eventCursor);
	        	  // The header is added only when at least one event matches, so a search with no
	        	  // matches leaves zero rows rather than a lone header.
	        	  if(!listOfEvents.isEmpty()){
	        		  filteredItems.add(eventHeader);
	        		  filteredItems.addAll(listOfEvents);
	        	  }
                  
                  results.values = filteredItems;
                  results.count = filteredItems.size();
        	}
              return results;
          }
      };
    }
    
}
