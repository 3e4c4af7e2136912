/*
 * Provides a search screen that covers one category at a time: events, speakers, attendees,
 * exhibitors or sponsors. A numeric state chooses the hint, the list adapter and the row-click
 * behaviour. onCreate takes an optional starting category from the intent extras. A popup behind
 * the scope button switches the category and resets the query. setupAdapters builds one cursor
 * adapter per category. mCurrentState and mCurrentAdapter are inherited state shared by these
 * methods, and getListItemClickListener reads mCurrentState, so the state must be updated before a
 * listener is rebuilt.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter2;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.speaker.adapter.SpeakerRowCursorAdapter;
import com.dralatix.conference.sponsor.adapter.SponsorRowCursorAdapter;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickaction.ActionItem;
import com.dralatix.quickaction.QuickAction;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;

public class UniversalSearchActivity extends SearchActivity {

    @SuppressWarnings("unused")
	private static final String TAG = UniversalSearchActivity.class.getSimpleName();

	/**
	 * One adapter per category, created in setupAdapters and swapped into mCurrentAdapter when the
	 * category changes.
	 */
	protected ExhibitorRowCursorAdapter exhibitorRowAdapter;
	protected EventRowCursorAdapter eventRowAdapter;
	protected SpeakerRowCursorAdapter speakerRowAdapter;
	protected AttendeeRowCursorAdapter2 attendeeRowAdapter;
	protected SponsorRowCursorAdapter sponsorRowAdapter;

	/**
	 * Hint texts shown in the search box for each category.
	 */
	private static final String HINT_SEARCH_EVENTS = "Search Events";
	private static final String HINT_SEARCH_SPEAKERS = "Search Speakers";
	private static final String HINT_SEARCH_EXHIBITORS = "Search Exhibitors";
	private static final String HINT_SEARCH_ATTENDEES = "Search Attendees";
	private static final String HINT_SEARCH_SPONSORS = "Search Sponsors";
	
	/**
	 * Category codes; they are also the values read from the SEARCH_INDEX extra and the values
	 * mapped to names in getAnalyticsParams.
	 */
	private static final int SEARCH_EVENTS = 1;
	private static final int SEARCH_SPEAKERS = 2;
	private static final int SEARCH_ATTENDEES = 3;
	private static final int SEARCH_EXHIBITORS = 4;
	private static final int SEARCH_SPONSORS = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without the extra, the screen starts in event search.
		if (bundle != null && bundle.containsKey(QMBundleKeys.SEARCH_INDEX)) {
			int index = bundle.getInt(QMBundleKeys.SEARCH_INDEX);
			// An index outside 1–5 matches no case, so the hint is left unchanged but
			// mCurrentState still takes that value; the click listener then falls to its default
			// event handler, and analytics reports an empty name.
			switch (index) {
			case SEARCH_EVENTS:
				mSearchEditText.setHint(HINT_SEARCH_EVENTS);
				break;
			case SEARCH_SPEAKERS:
				mSearchEditText.setHint(HINT_SEARCH_SPEAKERS);
				mCurrentAdapter = speakerRowAdapter;
				break;
			case SEARCH_ATTENDEES:
				mSearchEditText.setHint(HINT_SEARCH_ATTENDEES);
				mCurrentAdapter = attendeeRowAdapter;
				break;
			case SEARCH_EXHIBITORS:
				mSearchEditText.setHint(HINT_SEARCH_EXHIBITORS);
				mCurrentAdapter = exhibitorRowAdapter;
				break;
			case SEARCH_SPONSORS:
				mSearchEditText.setHint(HINT_SEARCH_SPONSORS);
				mCurrentAdapter = sponsorRowAdapter;
				break;
			}
			// The state is stored before the listener is built because getListItemClickListener
			// picks its handler from mCurrentState.
			this.mCurrentState = index;
			mSearchListView.setOnItemClickListener(getListItemClickListener());
		} else {
			mSearchEditText.setHint(HINT_SEARCH_EVENTS);
			this.mCurrentState = SEARCH_EVENTS;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-runs the current adapter's filter with text still in the box, such as "ann", so the
		// list matches the query on return; empty text skips filtering.
		String enteredText = mSearchEditText.getText().toString();
		if (!TextUtils.isEmpty(enteredText)) {
			mCurrentAdapter.getFilter().filter(enteredText);
		}
	}

	@Override
	public void setupActionItems() {
        mSearchScopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the tapped button and kept in currentQuickActionBar so
                // the item handlers can dismiss it.
                QuickAction qa = new QuickAction(v);
                currentQuickActionBar = qa;
                qa.addActionItem(buildActionItem("Search Events Schedules", HINT_SEARCH_EVENTS, SEARCH_EVENTS, eventRowAdapter));
                qa.addActionItem(buildActionItem("Speakers", HINT_SEARCH_SPEAKERS, SEARCH_SPEAKERS, speakerRowAdapter));
                qa.addActionItem(buildActionItem("Attendees", HINT_SEARCH_ATTENDEES, SEARCH_ATTENDEES, attendeeRowAdapter));
                qa.addActionItem(buildActionItem("Exhibitors", HINT_SEARCH_EXHIBITORS, SEARCH_EXHIBITORS, exhibitorRowAdapter));
                qa.addActionItem(buildActionItem("Sponsors", HINT_SEARCH_SPONSORS, SEARCH_SPONSORS, sponsorRowAdapter));
                qa.show();
            }
        });
    }
	
	/**
	 * Builds a popup entry that, when tapped, sets the hint, clears the query, closes the popup,
	 * stores the new state and adapter, rebuilds the row-click listener and reports the switch to
	 * analytics.
	 */
	private ActionItem buildActionItem(String title, final String searchHint, final int searchState, final QMCursorAdapter adapter) {
	    ActionItem item = new ActionItem();
        item.setTitle(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setHint(searchHint);
                // Clears the previous query so it is not carried into the newly chosen category.
                mSearchEditText.setText("");
                currentQuickActionBar.dismiss();
                mCurrentState = searchState;
                mCurrentAdapter = adapter;
                // Must come after mCurrentState is set, since the listener is chosen from that
                // state.
                mSearchListView.setOnItemClickListener(getListItemClickListener());
                // getAnalyticsParams reads the state just set, so choosing Sponsors reports
                // {"sponsors"}.
                reportAnalytics("SearchListingView", getAnalyticsParams());
            }
        });
        return item;
	}

	@Override
	public void setupAdapters() {
		Cursor eventCursor = Event.getEventsList();
		startManagingCursor(eventCursor);
		eventRowAdapter = new EventRowCursorAdapter(this, eventCursor, R.layout.events_row);
		eventRowAdapter.setSearchType(0);
		eventRowAdapter.setShowDate(true);

		Cursor speakerCursor = Speaker.getSpeakersListSortedByName();
		startManagingCursor(speakerCursor);
		speakerRowAdapter = new SpeakerRowCursorAdapter(this, speakerCursor, R.layout.speakers_row, this.mSearchListView);
		
		Cursor attendeeCursor = Attendee.getAttendeesListSortBy(null);
		startManagingCursor(attendeeCursor);
		// Passes whether an AttendeeDetails component exists and whether messaging is enabled to
		// the adapter.
		attendeeRowAdapter = new AttendeeRowCursorAdapter2(this, attendeeCursor, R.layout.attendees_row_with_messaging, true, QMActivity.hasDetailsComponent("AttendeeDetails"), Message.isComponentEnabled());
		
		Cursor exhibitorCursor = Exhibitor.getExhibitorsListSortedByCompany();
		exhibitorRowAdapter = new ExhibitorRowCursorAdapter(this, exhibitorCursor, R.layout.exhibitor_row, 1, QMActivity.hasDetailsComponent("ExhibitorDetails"));

		Cursor sponsorCursor = Sponsor.getSponsorsBySponsorType();
	    sponsorRowAdapter = new SponsorRowCursorAdapter(this, sponsorCursor, R.layout.sponsors_row, true, true);

		// Events are the default, matching the default state set in onCreate.
		mCurrentAdapter = eventRowAdapter;
	}

	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		AdapterView.OnItemClickListener onListClick;
		switch (mCurrentState) {
		case SEARCH_EVENTS:
			onListClick = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Loads the event by row id to read its eventId for the details screen.
					Event event = new Event(id);
					if (event != null) {
						Bundle bundle = new Bundle();
						bundle.putLong("ID", id);
						bundle.putString(QMBundleKeys.EVENT_ID, event.getString("eventId"));
						// Passes false under showAddToSchedule to the event details screen.
						bundle.putBoolean("showAddToSchedule", false);
						launchDetailsActivity(bundle, "EventDetails");
					}
				}
			};
			break;
		case SEARCH_SPEAKERS:
			onListClick = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putLong("ID", id);
					launchDetailsActivity(bundle, "SpeakerDetails");
				}
			};
			break;
		case SEARCH_ATTENDEES:
			onListClick = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle attendeeBundle = new Bundle();
					attendeeBundle.putLong("ID", id);
					launchDetailsActivity(attendeeBundle, "AttendeeDetails");
				}
			};
			break;
		case SEARCH_EXHIBITORS:
			onListClick = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle attendeeBundle = new Bundle();
					attendeeBundle.putLong("ID", id);
					launchDetailsActivity(attendeeBundle, "ExhibitorDetails");
				}
			};
			break;
		case SEARCH_SPONSORS:
			onListClick = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle attendeeBundle = new Bundle();
					attendeeBundle.putLong("ID", id);
					launchDetailsActivity(attendeeBundle, "SponsorDetails");
				}
			};
			break;
		// Any other state opens rows as events.
		default:
			onListClick = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Event event = new Event(id);
					if (event != null) {
						Bundle bundle = new Bundle();
						bundle.putLong("ID", id);
						bundle.putString(QMBundleKeys.EVENT_ID, event.getString("eventId"));
						bundle.putBoolean("showAddToSchedule", false);
						launchDetailsActivity(bundle, "EventDetails");
					}
				}
			};
		}
		return onListClick;
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public String[] getAnalyticsParams() {
		String state = "";
		switch (mCurrentState) {
			case SEARCH_EVENTS:
				state = "events";
				break;
			case SEARCH_SPEAKERS:
				state = "speakers";
				break;
			case SEARCH_ATTENDEES:
				state = "attendees";
				break;
			case SEARCH_EXHIBITORS:
				state = "exhibitors";
				break;
			case SEARCH_SPONSORS:
				state = "sponsors";
				break;
		}
		String[] params = { state };
		return params;
	}
}
