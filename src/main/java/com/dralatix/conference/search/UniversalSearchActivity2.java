/*
 * Searches all categories at once and shows one list in which each category with matches gets a
 * header row followed by its records. Each text change runs a custom Filter on the header-row
 * adapter. performFiltering queries events, speakers, exhibitors, attendees (unless the user has
 * limited access), documents and sponsors. publishResults then replaces the adapter's contents. A
 * tap looks up the item at that position in listOfItems and opens a details screen picked by the
 * item's type.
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
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;
import java.util.Iterator;

public class UniversalSearchActivity2 extends SearchActivity {

    @SuppressWarnings("unused")
	private static final String TAG = UniversalSearchActivity2.class.getSimpleName();

	/**
	 * Single adapter that holds both header rows and records.
	 */
	protected QMHeaderRowArrayAdapter mAdapter;
	
	/**
	 * List handed to the adapter when it is built; the click handler indexes it by row position.
	 */
	private ArrayList listOfItems = new ArrayList();
	
	/**
	 * Only one scope exists here; any SEARCH_INDEX value is stored as the state, but the hint is
	 * set only for 1.
	 */
	private static final String HINT_SEARCH_EVENTS = "Search";
	
	private static final int SEARCH_EVENTS = 1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(QMBundleKeys.SEARCH_INDEX)) {
			int index = bundle.getInt(QMBundleKeys.SEARCH_INDEX);
			switch (index) {
			case SEARCH_EVENTS:
				mSearchEditText.setHint(HINT_SEARCH_EVENTS);
				break;
			}
			this.mCurrentState = index;
		} else {
			mSearchEditText.setHint(HINT_SEARCH_EVENTS);
			this.mCurrentState = SEARCH_EVENTS;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String enteredText = mSearchEditText.getText().toString();
		if (!TextUtils.isEmpty(enteredText)) {
		}
	}

	@Override
	public void setupActionItems() {
        mSearchScopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
      
            }
        });
        // The scope button is hidden because there is no per-category scope to choose on this
        // screen.
        mSearchScopeButton.setVisibility(View.GONE);
    }
	

	@Override
	public void setupAdapters() {
		// A fresh list is made on each call, so the new adapter and the click handler share it.
		listOfItems = new ArrayList();
		
		mAdapter = new UniversalSearchHeaderRowAdapter(this, R.layout.list_generic_header, 0, listOfItems, true, Object.class, mSearchListView);
		
		mSearchListView.setAdapter(mAdapter);
		// Installs the filter that the text watcher reaches through getFilter().
		mAdapter.setFilter(getSearchFilter());
		// Hides the keyboard while the results list scrolls.
		mSearchListView.setOnScrollListener(getHideKeyboardOnScrollListener());
	}

	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		AdapterView.OnItemClickListener onListClick;
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Items that are not ActiveRecord, or records of none of the types checked below,
				// leave detailComponent empty, so the tap launches nothing.
				Object qObj = listOfItems.get(position);
				if (qObj instanceof ActiveRecord) {
					ActiveRecord qActiveRecord = (ActiveRecord) qObj;
					Bundle bundle = new Bundle();
					bundle.putLong("ID", id);
					String detailComponent = "";
					// The first matching instanceof check wins and sets the details component
					// name.
					if (qActiveRecord instanceof Event) {
						detailComponent = "EventDetails";
					} else if (qActiveRecord instanceof Speaker) {
						detailComponent = "SpeakerDetails";
					} else if (qActiveRecord instanceof Attendee) {
						detailComponent = "AttendeeDetails";
					} else if (qActiveRecord instanceof Exhibitor) {
						detailComponent = "ExhibitorDetails";
					} else if (qActiveRecord instanceof Document) {
						detailComponent = "DocumentDetails";
					} else if (qActiveRecord instanceof Sponsor) {
						detailComponent = "SponsorDetails";
					}
					if (!TextUtils.isEmpty(detailComponent)) {
						launchDetailsActivity(bundle, detailComponent);
					} 
				}
				
			}
		};
		return onListClick;
	}


	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected TextWatcher getSearchListTextWatcher(){
		return new TextWatcher()
        {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if(mAdapter != null && mAdapter.getFilter() != null){
					mAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
				/* Don't care */
			}

			@Override
			public void afterTextChanged(Editable s){
				/* Don't care */
			}
        };
	}
	
	@Override
	public String[] getAnalyticsParams() {
		String state = "";
		String[] params = { state };
		return params;
	}
	
	private Filter getSearchFilter() {
		return new Filter() {
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Copies the results, clears the adapter, adds each item in order and refreshes
				// it, then passes the text to show when nothing matched.
				ArrayList resultingList = (ArrayList) results.values;
	    		ArrayList tempList = new ArrayList(resultingList);
				
				mAdapter.clear();
				Iterator iter = tempList.iterator();
				while (iter.hasNext()) {
					Object qObj = iter.next();
					mAdapter.add(qObj);
					
				}
				mAdapter.notifyDataSetChanged();
				setListAdapter(mAdapter, "No Results Found.");
			}
			
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A blank or whitespace-only query such as "   " gives an empty list with count 0.
				// Otherwise the untrimmed text is passed to each query, so " ann" is searched with
				// its leading space.
				if (! TextUtils.isEmpty(constraint) && !TextUtils.isEmpty(constraint.toString().trim())) {
					
					ArrayList searchListItems = new ArrayList();
					
					Header eventHeader = new Header("Events", "");
					Cursor eventCursor = Event.getEventsListFilterByTitle(constraint.toString());
					ArrayList<Event> listOfEvents = Event.getEvents(eventCursor);
					// A header is added only when its category has matches; 0 events and 2
					// speakers give [Speakers header, speaker, speaker].
					if (! listOfEvents.isEmpty()) {
						searchListItems.add(eventHeader);
						searchListItems.addAll(listOfEvents);
					}

					// List of Speakers
					Header speakerHeader = new Header("Speakers", "");
					ArrayList<Speaker> listOfSpeakers = Speaker.getSpeakers(Speaker.getSpeakersListFilterByNameAndCompanies(constraint.toString()));
					if (! listOfSpeakers.isEmpty()) {
						searchListItems.add(speakerHeader);
						searchListItems.addAll(listOfSpeakers);
					}

					// List of Exhibitors
					Header exhibitorsHeader = new Header("Exhibitors", "");
					ArrayList<Exhibitor> listOfExhibitors = Exhibitor.getExhibitors(Exhibitor.getExhibitorsFilterByName(constraint.toString()));
					if (! listOfExhibitors.isEmpty()) {
						searchListItems.add(exhibitorsHeader);
						searchListItems.addAll(listOfExhibitors);
					}

					// List of Attendees
					if (! User.getUserLimitedAccess()) {
						Header attendeeHeader = new Header("Attendees", "");
						ArrayList<Attendee> listOfAttendees = Attendee.getAttendees(Attendee.getAttendeesListFilterByNameCompany(constraint.toString()));
						if (! listOfAttendees.isEmpty()) {
							searchListItems.add(attendeeHeader);
							searchListItems.addAll(listOfAttendees);
						}
					}
					
					// List of Documents
					Header documentsHeader = new Header("Documents", "");
					ArrayList<Document> listOfDocuments = Document.getDocuments(Document.getDocumentsFilterByName(constraint.toString()));
					if (! listOfDocuments.isEmpty()) {
						searchListItems.add(documentsHeader);
						searchListItems.addAll(listOfDocuments);
					}
					
					// List of Sponsors
					Header sponsorsHeader = new Header("Sponsors", "");
					ArrayList<Sponsor> listOfSponsors = Sponsor.getSponsors(Sponsor.getSponsorsListFilterByName(constraint.toString()));
					if (! listOfSponsors.isEmpty()) {
						searchListItems.add(sponsorsHeader);
						searchListItems.addAll(listOfSponsors);
					}
					
					
					// The count includes header rows as well as records.
					results.values = searchListItems;
					results.count = searchListItems.size();
				} else {
					results.values = new ArrayList();
					results.count = 0;
				}
				return results;
			}
		};
	}
}
