/*
 * Searches speakers by name or by company over a cursor of all speakers sorted by name.
 * setupAdapters, run from the base onCreate, builds the speaker cursor adapter first, so this
 * onCreate can then apply the scope from the intent extras to the hint, mCurrentState and the
 * adapter's search type. The scope button opens a quick-action menu whose two items switch the
 * scope the same way and clear the typed text. Tapping a row opens speaker details for its id.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.speaker.adapter.SpeakerRowCursorAdapter;
import com.dralatix.quickaction.ActionItem;
import com.dralatix.quickaction.QuickAction;
import com.dralatix.quickstart.model.Speaker;

public class SpeakerSearchActivity extends SearchActivity {

	/**
	 * Scope values compared with the SEARCH_INDEX extra and passed to the adapter's setSearchType.
	 */
	public static final int SEARCH_NAME = 0;
	public static final int SEARCH_COMPANY = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check the bundle and look at what search scope should be currently
		// loaded.
		// Default to search names
		String hint = "";
		Bundle bundle = getIntent().getExtras();
		// An index other than these two scopes leaves the hint empty, yet it is still stored and
		// passed to the adapter as the search type.
		if (bundle != null && bundle.containsKey(QMBundleKeys.SEARCH_INDEX)) {
			int index = bundle.getInt(QMBundleKeys.SEARCH_INDEX);
			switch (index) {
			case SEARCH_COMPANY: {
				hint = "Search Companies";
				break;
			}
			case SEARCH_NAME: {
				hint = "Search Names";
				break;
			}
			}
			mSearchEditText.setHint(hint);
			mCurrentState = index;
			mCurrentAdapter.setSearchType(index);
		} else {
			// Without extras, the adapter's search type is not set here, so it keeps the adapter's
			// own default.
			mSearchEditText.setHint("Search Names"); //$NON-NLS-1$
			mCurrentState = SEARCH_NAME;
		}
		
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
        reportAnalytics("SearchListingView", "Speaker");
	}

	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();
				bundle.putLong("ID", id); //$NON-NLS-1$
				launchDetailsActivity(bundle, "SpeakerDetails");
			}

		};
	}

	@Override
	public void setupActionItems() {
		mSearchScopeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickAction qa = new QuickAction(v);
				// Kept in a field so the chosen item's listener can dismiss this menu.
				currentQuickActionBar = qa;
				qa.addActionItem(buildActionItem("Name", "Search Names", //$NON-NLS-1$ //$NON-NLS-2$
						SEARCH_NAME));
				qa.addActionItem(buildActionItem("Company", //$NON-NLS-1$
						"Search Companies", SEARCH_COMPANY)); //$NON-NLS-1$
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
				// Clearing the text fires the base watcher with empty text, which detaches the
				// list until the user types in the new scope.
				mSearchEditText.setText(""); //$NON-NLS-1$
				currentQuickActionBar.dismiss();
				mCurrentState = searchState;
				// The cast holds because setupAdapters assigns a SpeakerRowCursorAdapter to
				// mCurrentAdapter.
				SpeakerRowCursorAdapter adapter = (SpeakerRowCursorAdapter) mCurrentAdapter;
				adapter.setSearchType(searchState);
			}
		});
		return item;
	}

	@Override
	public void setupAdapters() {
		Cursor speakerCursor = Speaker.getSpeakersListSortedByName();
		// The activity ties the cursor to its own lifecycle.
		startManagingCursor(speakerCursor);
		mCurrentAdapter = new SpeakerRowCursorAdapter(this, speakerCursor,
				R.layout.speakers_row, mSearchListView);
	}

	@Override
	protected void bindContents() {

	}

	@Override
	protected void styleViews() {

	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
