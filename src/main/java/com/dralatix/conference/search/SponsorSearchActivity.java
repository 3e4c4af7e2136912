/*
 * Searches sponsors by name only, with the scope button hidden. The base onCreate calls
 * setupAdapters, which wraps the sponsors cursor in a sponsor row adapter stored as
 * mCurrentAdapter, so the base text watcher filters that adapter. Tapping a row opens sponsor
 * details for the row id.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.sponsor.adapter.SponsorRowCursorAdapter;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Sponsor;

public class SponsorSearchActivity extends SearchActivity {

	/**
	 * Same object as mCurrentAdapter, kept with its concrete type.
	 */
	protected SponsorRowCursorAdapter sponsorRowAdapter;
	public static final int SEARCH_NAME = 0; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mSearchEditText.setHint("Search Sponsors"); //$NON-NLS-1$
        mCurrentState = SEARCH_NAME;

	}
	
	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle attendeeBundle = new Bundle();
                attendeeBundle.putLong("ID", id); //$NON-NLS-1$
                launchDetailsActivity(attendeeBundle, "SponsorDetails");

            }
            
        };
	}

    @Override
    protected void onResume() {
        super.onResume();
        String enteredText = mSearchEditText.getText().toString();
        // Empty text is skipped, since the base watcher shows nothing for it.
        if(!TextUtils.isEmpty(enteredText)){
            //Re-applying the filter text forces the list to update
            mCurrentAdapter.getFilter().filter(enteredText);
        }
    }

	@Override
	public void setupActionItems() {
        mSearchScopeButton.setVisibility(View.GONE);
	}

	@Override
	public void setupAdapters() {
		Cursor sponsorCursor = Sponsor.getSponsorsBySponsorType();
        manageCursor(sponsorCursor, "Sponsor");
        
        // The fourth argument tells the adapter whether a SponsorDetails component exists.
        sponsorRowAdapter = new SponsorRowCursorAdapter(this, sponsorCursor, R.layout.sponsors_row, QMActivity.hasDetailsComponent("SponsorDetails"), false);

        mCurrentAdapter = sponsorRowAdapter;
	}
	
	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {

	}
}
