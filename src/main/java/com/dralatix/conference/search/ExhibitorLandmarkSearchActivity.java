package com.dralatix.conference.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.quickaction.ActionItem;
import com.dralatix.quickaction.QuickAction;
import com.dralatix.quickstart.model.Exhibitor;

/**
 * Search of the exhibitors that have a landmark on a map, with two scopes, by name or by booth
 * number, which the user picks from the scope button. The rows join each exhibitor to its
 * landmark, and the cursor's "_id" is the later of the two, the landmark's: called for a result,
 * a row goes back as RESULT_OK with it in "ID".
 */
public class ExhibitorLandmarkSearchActivity extends SearchActivity {

	/**
	 * The exhibitor adapter's search types for exhibitors with a landmark.
	 */
	public static final int SEARCH_NAME = 10;
	public static final int SEARCH_BOOTH_NUMBER = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only when started with "activityIsCalledForReturn" set does a click return a result;
		// otherwise a click does nothing.
		isCalledForReturn = getIntent().getBooleanExtra("activityIsCalledForReturn", false);
		mSearchEditText.setHint("Search Exhibitors"); //$NON-NLS-1$
		// Starts in the name scope, to match the adapter's search type set in setupAdapters.
		mCurrentState = SEARCH_NAME;
	}

	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isCalledForReturn) {
					// id is the cursor's "_id", which is the landmark's id, not the exhibitor's.
					setResult(Activity.RESULT_OK, new Intent().putExtra("ID", id)); //$NON-NLS-1$
					finishSearchView();
				}
			}
		};
	}

	@Override
	public void setupActionItems() {
		mSearchScopeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickAction qa = new QuickAction(v);
				// Kept so that an item's listener can dismiss the bar after a pick.
				currentQuickActionBar = qa;
				qa.addActionItem(buildActionItem("Name", "Search Exhibitors", //$NON-NLS-1$ //$NON-NLS-2$
						SEARCH_NAME));
				qa.addActionItem(buildActionItem("Booth Number", //$NON-NLS-1$
						"Search Booth Numbers", SEARCH_BOOTH_NUMBER)); //$NON-NLS-1$
				qa.show();
			}
		});
	}

	protected ActionItem buildActionItem(String title,
			final String searchHint, final int searchState) {
		ActionItem item = new ActionItem();
		item.setTitle(title);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditText.setHint(searchHint);
				// The text is cleared when the scope changes, so the old query is not applied
				// under the new search type.
				mSearchEditText.setText(""); //$NON-NLS-1$
				currentQuickActionBar.dismiss();
				// The state and the adapter's search type are changed together, so the filter uses
				// the scope the hint shows.
				mCurrentState = searchState;
				mCurrentAdapter.setSearchType(searchState);
			}
		});
		return item;
	}

	@Override
	public void setupAdapters() {
		Cursor exhibitorCursor = Exhibitor.getExhibitorsWithLandmarkFilterByName(""); //$NON-NLS-1$
		// The activity manages this cursor's lifecycle.
		startManagingCursor(exhibitorCursor);
		// Booth numbers are shown on the rows, since they are one of the two search scopes.
		mCurrentAdapter = new ExhibitorRowCursorAdapter(this, exhibitorCursor, R.layout.exhibitor_row,
				ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER, true);
		mCurrentAdapter.setSearchType(SEARCH_NAME);
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}
}
